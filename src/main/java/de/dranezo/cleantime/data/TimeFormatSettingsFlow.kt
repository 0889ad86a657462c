package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream Preferences snapshot becomes one TimeFormatSettings; years default to false and
 * the other three flags to true, so a fresh store shows months, weeks and days.
 */
class TimeFormatSettingsFlow(private val upstream: Flow<Preferences>) : Flow<TimeFormatSettings> {
    override suspend fun collect(collector: FlowCollector<TimeFormatSettings>) {
        // Emission runs in the collector's coroutine, one value per upstream value, with no
        // deduplication.
        upstream.collect { preferences ->
            val showYears = preferences[UserSettingsRepository.PreferencesKeys.SHOW_YEARS] ?: false
            val showMonths = preferences[UserSettingsRepository.PreferencesKeys.SHOW_MONTHS] ?: true
            val showWeeks = preferences[UserSettingsRepository.PreferencesKeys.SHOW_WEEKS] ?: true
            val showDays = preferences[UserSettingsRepository.PreferencesKeys.SHOW_DAYS] ?: true
            // The arguments go years, months, weeks, days. Tests build TimeFormatSettings by
            // position in this order, for example (false, true, true, true) for a fresh store.
            collector.emit(TimeFormatSettings(showYears, showMonths, showWeeks, showDays))
        }
    }
}
