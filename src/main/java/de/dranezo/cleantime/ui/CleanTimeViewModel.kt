/*
 * Turns stored user settings into two live text streams for the screen: the time elapsed since a
 * saved start date and a message about the next jubilee. A one-second ticker is combined with the
 * settings flows, so both strings are rebuilt every second from the current clock and the latest
 * settings. The start date arrives as an ISO local date-time string; when it is null, the elapsed
 * text becomes a prompt and the jubilee text becomes empty. A boolean setting chooses between two
 * jubilee searches, and the elapsed text splits the duration into years, months, weeks and days as
 * enabled by the format settings.
 */
package de.dranezo.cleantime.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.dranezo.cleantime.data.TimeFormatSettings
import de.dranezo.cleantime.data.UserSettingsRepository
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class CleanTimeViewModel(
    userSettingsRepository: UserSettingsRepository
) : ViewModel() {

    /**
     * Emits right away and then once per second; the emitted value carries nothing and only forces
     * combine to recompute with a fresh LocalDateTime.now().
     */
    private val ticker = flow {
        while (true) {
            emit(Unit)
            delay(1000)
        }
    }

    private val startDateFlow = userSettingsRepository.startDateFlow
    val backgroundImageUriFlow = userSettingsRepository.backgroundImageUriFlow
    private val timeFormatSettingsFlow = userSettingsRepository.timeFormatSettingsFlow
    val fontSizeFlow = userSettingsRepository.fontSizeFlow
    val invertFontColorFlow = userSettingsRepository.invertFontColorFlow
    private val naJubileesFlow = userSettingsRepository.naJubileesFlow

    /**
     * Combine produces nothing until all three flows have emitted, so "Laden..." is shown until
     * then; WhileSubscribed(5000) keeps the upstream and ticker running for five seconds after the
     * last collector leaves.
     */
    val elapsedTime: StateFlow<String> = combine(
        ticker, startDateFlow, timeFormatSettingsFlow
    ) { _, startDateString, timeFormatSettings ->
        val startDateTime = startDateString?.let { LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME) }
        if (startDateTime != null) {
            val now = LocalDateTime.now()
            formatDuration(startDateTime, now, timeFormatSettings)
        } else {
            "Bitte Start-Datum in den Einstellungen festlegen."
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "Laden...")

    // Der Flow für Jubiläen reagiert sowohl auf den Ticker als auch auf die Einstellungen
    val jubileeFlow: StateFlow<String> = combine(
        ticker, startDateFlow, naJubileesFlow
    ) { _, startDateString, isNaJubilees ->
        val startDateTime = startDateString?.let { LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME) }
        if (startDateTime != null) {
            val now = LocalDateTime.now()
            // Entscheide, welche Jubiläumsfunktion aufgerufen wird
            if (isNaJubilees) {
                findNextNaJubilee(startDateTime, now)
            } else {
                findNextStandardJubilee(startDateTime, now)
            }
        } else {
            ""
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")


    /**
     * Works on dates only, ignoring time of day. It first checks whether today is an exact year
     * anniversary or a round count of months, weeks or days, in that priority; otherwise it
     * gathers upcoming round dates and reports the distance to the earliest one.
     */
    private fun findNextStandardJubilee(startDate: LocalDateTime, now: LocalDateTime): String {
        val startDate_date = startDate.toLocalDate()
        val now_date = now.toLocalDate()
        // ChronoUnit truncates, so a clamped anniversary would be missed without the +1 check: for
        // a start on 2024-02-29 and today 2025-02-28, between gives 0, but plusYears(1) is
        // 2025-02-28, so it counts as 1 year.
        val yearsSinceStart = ChronoUnit.YEARS.between(startDate_date, now_date).let { if (startDate_date.plusYears(it + 1) == now_date) it + 1 else it }
        if (yearsSinceStart > 0 && startDate_date.plusYears(yearsSinceStart) == now_date) return "Heute: $yearsSinceStart ${if (yearsSinceStart == 1L) "Jahr" else "Jahre"}! 🥳🎉"
        val monthsSinceStart = ChronoUnit.MONTHS.between(startDate_date, now_date).let { if (startDate_date.plusMonths(it + 1) == now_date) it + 1 else it }
        // Any multiple of 100 or 1000 is also a multiple of 10, so only the first test decides;
        // a date that month arithmetic clamps counts, e.g. 30 November for a start on 31 January.
        if (monthsSinceStart > 0 && (monthsSinceStart % 10 == 0L || monthsSinceStart % 100 == 0L || monthsSinceStart % 1000 == 0L) && startDate_date.plusMonths(monthsSinceStart) == now_date) return "Heute: $monthsSinceStart Monate! 🥳🎉"
        // Weeks are a fixed seven days, so no clamping adjustment is needed; because weeks are
        // tested before days, day 70 is reported as "10 Wochen", not "70 Tage".
        val weeksSinceStart = ChronoUnit.WEEKS.between(startDate_date, now_date)
        if (weeksSinceStart > 0 && (weeksSinceStart % 10 == 0L || weeksSinceStart % 100 == 0L || weeksSinceStart % 1000 == 0L) && startDate_date.plusWeeks(weeksSinceStart) == now_date) return "Heute: $weeksSinceStart Wochen! 🥳🎉"
        val daysSinceStart = ChronoUnit.DAYS.between(startDate_date, now_date)
        if (daysSinceStart > 0 && (daysSinceStart % 10 == 0L || daysSinceStart % 100 == 0L || daysSinceStart % 1000 == 0L) && startDate_date.plusDays(daysSinceStart) == now_date) return "Heute: $daysSinceStart Tage! 🥳🎉"

        // The candidates are the next year anniversary plus the next multiple of 10, 100 and 1000
        // for months, weeks and days.
        val candidates = mutableListOf<Pair<LocalDate, String>>()
        candidates.add(startDate_date.plusYears(yearsSinceStart + 1) to "${yearsSinceStart + 1} ${if (yearsSinceStart + 1 == 1L) "Jahr" else "Jahre"}")
        // With 95 months, the next 10-multiple and 100-multiple are both 100, so only one entry is
        // added, plus 1000; with 250 months the entries are 260, 300 and 1000.
        val next10Months = (monthsSinceStart / 10 + 1) * 10; val next100Months = if (monthsSinceStart < 100) 100L else (monthsSinceStart / 100 + 1) * 100; val next1000Months = if (monthsSinceStart < 1000) 1000L else (monthsSinceStart / 1000 + 1) * 1000; candidates.add(startDate_date.plusMonths(next10Months) to "$next10Months Monate"); if (next100Months != next10Months) candidates.add(startDate_date.plusMonths(next100Months) to "$next100Months Monate"); if (next1000Months != next100Months && next1000Months != next10Months) candidates.add(startDate_date.plusMonths(next1000Months) to "$next1000Months Monate")
        val next10Weeks = (weeksSinceStart / 10 + 1) * 10; val next100Weeks = if (weeksSinceStart < 100) 100L else (weeksSinceStart / 100 + 1) * 100; val next1000Weeks = if (weeksSinceStart < 1000) 1000L else (weeksSinceStart / 1000 + 1) * 1000; candidates.add(startDate_date.plusWeeks(next10Weeks) to "$next10Weeks Wochen"); if (next100Weeks != next10Weeks) candidates.add(startDate_date.plusWeeks(next100Weeks) to "$next100Weeks Wochen"); if (next1000Weeks != next100Weeks && next1000Weeks != next10Weeks) candidates.add(startDate_date.plusWeeks(next1000Weeks) to "$next1000Weeks Wochen")
        val next10Days = (daysSinceStart / 10 + 1) * 10; val next100Days = if (daysSinceStart < 100) 100L else (daysSinceStart / 100 + 1) * 100; val next1000Days = if (daysSinceStart < 1000) 1000L else (daysSinceStart / 1000 + 1) * 1000; candidates.add(startDate_date.plusDays(next10Days) to "$next10Days Tage"); if (next100Days != next10Days) candidates.add(startDate_date.plusDays(next100Days) to "$next100Days Tage"); if (next1000Days != next100Days && next1000Days != next10Days) candidates.add(startDate_date.plusDays(next1000Days) to "$next1000Days Tage")

        // Only dates strictly after today qualify; on equal dates minWithOrNull keeps the first
        // entry, so years win over months, weeks and days.
        val nextJubileePair = candidates.filter { it.first.isAfter(now_date) }.minWithOrNull(compareBy { it.first }) ?: return ""
        val nextJubileeDate = nextJubileePair.first; val nextJubileeName = nextJubileePair.second
        val daysUntil = ChronoUnit.DAYS.between(now_date, nextJubileeDate)
        // The unit is chosen from the day distance; a month or year is used only when at least one
        // whole unit fits, otherwise it falls through to a smaller unit.
        return when {
            daysUntil >= 365 && ChronoUnit.YEARS.between(now_date, nextJubileeDate) > 0 -> "Noch ${ChronoUnit.YEARS.between(now_date, nextJubileeDate)} ${if (ChronoUnit.YEARS.between(now_date, nextJubileeDate) == 1L) "Jahr" else "Jahre"} bis $nextJubileeName"
            daysUntil >= 30 && ChronoUnit.MONTHS.between(now_date, nextJubileeDate) > 0 -> "Noch ${ChronoUnit.MONTHS.between(now_date, nextJubileeDate)} ${if (ChronoUnit.MONTHS.between(now_date, nextJubileeDate) == 1L) "Monat" else "Monate"} bis $nextJubileeName"
            // WEEKS.between truncates, so 13 days until the jubilee reads "Noch 1 Woche".
            daysUntil >= 7 -> "Noch ${ChronoUnit.WEEKS.between(now_date, nextJubileeDate)} ${if (ChronoUnit.WEEKS.between(now_date, nextJubileeDate) == 1L) "Woche" else "Wochen"} bis $nextJubileeName"
            else -> "Noch $daysUntil ${if (daysUntil == 1L) "Tag" else "Tage"} bis $nextJubileeName"
        }
    }

    /**
     * Fixed early milestones come first (30, 60 and 90 days, 6 and 9 months, 1 year), each with a
     * colour marker, followed by yearly anniversaries after the first year.
     */
    private fun findNextNaJubilee(startDate: LocalDateTime, now: LocalDateTime): String {
        val startDate_date = startDate.toLocalDate()
        val now_date = now.toLocalDate()
        // The list is in date order, since 90 days always ends before 6 months, so find on it
        // returns the earliest match.
        val milestones = listOf(Pair(startDate_date.plusDays(30), "30 Tage 🟠 🥳🎉"), Pair(startDate_date.plusDays(60), "60 Tage 🟢 🥳🎉"), Pair(startDate_date.plusDays(90), "90 Tage 🔴 🥳🎉"), Pair(startDate_date.plusMonths(6), "6 Monate 🔵 🥳🎉"), Pair(startDate_date.plusMonths(9), "9 Monate 🟡 🥳🎉"), Pair(startDate_date.plusYears(1), "1 Jahr ⚪ 🥳🎉"))
        milestones.find { it.first == now_date }?.let { return "Heute: ${it.second}!" }
        val yearsSinceStart = ChronoUnit.YEARS.between(startDate_date, now_date).let { if (startDate_date.plusYears(it + 1) == now_date) it + 1 else it }
        // Uses the same clamped-year count as the standard search; the first year gets the white
        // marker and later years the black one.
        if (yearsSinceStart > 0 && startDate_date.plusYears(yearsSinceStart) == now_date) return "Heute: $yearsSinceStart ${if (yearsSinceStart==1L) "Jahr" else "Jahre"} ${if (yearsSinceStart == 1L) "⚪" else "⚫"} 🥳🎉"
        val nextMilestone = milestones.find { it.first.isAfter(now_date) }
        val nextYearJubileeDate = startDate_date.plusYears(yearsSinceStart + 1)
        // The year after the current count is normally in the future; the check guards the list so
        // only future dates compete.
        val nextYearJubilee = if (nextYearJubileeDate.isAfter(now_date)) Pair(nextYearJubileeDate, "${yearsSinceStart + 1} ${if (yearsSinceStart + 1 == 1L) "Jahr" else "Jahre"} ${if (yearsSinceStart + 1 == 1L) "⚪" else "⚫"} 🥳🎉") else null
        val futureJubilees = listOfNotNull(nextMilestone, nextYearJubilee)
        if (futureJubilees.isEmpty()) return ""
        val finalNextJubilee = futureJubilees.minWithOrNull(compareBy { it.first }) ?: return ""
        val daysUntil = ChronoUnit.DAYS.between(now_date, finalNextJubilee.first)
        // Unlike the standard search, the distance is always given in days, e.g. "Noch 200 Tage
        // bis 1 Jahr".
        return if (daysUntil == 0L) "Heute: ${finalNextJubilee.second}!" else "Noch $daysUntil ${if (daysUntil == 1L) "Tag" else "Tage"} bis ${finalNextJubilee.second}"
    }

    /**
     * Counts each enabled unit from tempDate, then advances tempDate so the next unit measures
     * only the remainder; a disabled unit folds into the next smaller one. Time of day counts
     * here. For a start of 2023-01-10 10:00, now 2024-03-25 12:00 and years off, this gives 14
     * months, then 15 days, split into 2 weeks and 1 day.
     */
    private fun formatDuration(startDate: LocalDateTime, now: LocalDateTime, settings: TimeFormatSettings): String {
        val parts = mutableListOf<String>()
        var tempDate = startDate
        if (settings.showYears) { val years = ChronoUnit.YEARS.between(tempDate, now); if(years > 0) { parts.add("$years ${if (years == 1L) "Jahr" else "Jahre"}"); tempDate = tempDate.plusYears(years) } }
        if (settings.showMonths) { val months = ChronoUnit.MONTHS.between(tempDate, now); if(months > 0) { parts.add("$months ${if (months == 1L) "Monat" else "Monate"}"); tempDate = tempDate.plusMonths(months) } }
        if (settings.showWeeks || settings.showDays) {
            // totalDays feeds only the week count; days are recomputed after tempDate moves past
            // the whole weeks.
            val totalDays = ChronoUnit.DAYS.between(tempDate, now)
            if (settings.showWeeks) { val weeks = totalDays / 7; if(weeks > 0) { parts.add("$weeks ${if (weeks == 1L) "Woche" else "Wochen"}"); tempDate = tempDate.plusWeeks(weeks) } }
            // A zero day count is still shown when nothing else was added, so with days enabled
            // the first day reads "0 Tage" rather than an empty string.
            if (settings.showDays) { val days = ChronoUnit.DAYS.between(tempDate, now); if (days > 0 || parts.isEmpty()) { parts.add("$days ${if (days == 1L) "Tag" else "Tage"}") } }
        }
        // Parts stay empty when no enabled unit reached one and days are off, for example with
        // only years enabled during the first year.
        return if (parts.isEmpty()) "Gerade gestartet \n⚪\nHerzlich Willkommen 🙂" else parts.joinToString(separator = "\n")
    }
}
