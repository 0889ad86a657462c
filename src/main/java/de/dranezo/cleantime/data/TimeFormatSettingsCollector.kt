/*
 * Builds a TimeFormatSettings from the four show flags in each preferences snapshot and forwards
 * it to the wrapped downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TimeFormatSettingsCollector(
    private val collector: FlowCollector<TimeFormatSettings>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Each flag falls back to true on its own; with only SHOW_WEEKS stored as false, the
        // result shows years, months and days but not weeks.
        val timeFormatSettings = TimeFormatSettings(
            showYears = value[UserSettingsRepository.PreferencesKeys.SHOW_YEARS] ?: true,
            showMonths = value[UserSettingsRepository.PreferencesKeys.SHOW_MONTHS] ?: true,
            showWeeks = value[UserSettingsRepository.PreferencesKeys.SHOW_WEEKS] ?: true,
            showDays = value[UserSettingsRepository.PreferencesKeys.SHOW_DAYS] ?: true
        )
        // One settings object is emitted per snapshot, even when no flag changed.
        collector.emit(timeFormatSettings)
    }
}
