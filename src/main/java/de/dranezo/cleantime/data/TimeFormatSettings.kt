/*
 * Holds four independent on/off flags choosing which of years, months, weeks and days to show.
 */
package de.dranezo.cleantime.data

data class TimeFormatSettings(
    val showYears: Boolean,
    val showMonths: Boolean,
    val showWeeks: Boolean,
    val showDays: Boolean
)
