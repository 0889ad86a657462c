package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedYearsCollector<T>(private val collector: FlowCollector<Long>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException for non-Preferences input.
        val preferences = value as Preferences
        // Unset reads as 0L, so zero and "never notified" look the same.
        val lastNotifiedYears = preferences[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_YEARS] ?: 0L
        collector.emit(lastNotifiedYears)
    }
}
