package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Builds TimeFormatSettings from each Preferences snapshot, emitting one value per snapshot.
 */
class TimeFormatSettingsCollector<T>(
    private val collector: FlowCollector<TimeFormatSettings>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any non-Preferences value throws ClassCastException here.
        val preferences = value as Preferences
        // Each unset flag defaults to true, so empty preferences show years, months, weeks and
        // days.
        val timeFormatSettings = TimeFormatSettings(
            showYears = preferences[UserSettingsRepository.PreferencesKeys.SHOW_YEARS] ?: true,
            showMonths = preferences[UserSettingsRepository.PreferencesKeys.SHOW_MONTHS] ?: true,
            showWeeks = preferences[UserSettingsRepository.PreferencesKeys.SHOW_WEEKS] ?: true,
            showDays = preferences[UserSettingsRepository.PreferencesKeys.SHOW_DAYS] ?: true
        )
        collector.emit(timeFormatSettings)
    }
}
