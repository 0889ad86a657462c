package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedMonthsCollector<T>(private val collector: FlowCollector<Long>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException for non-Preferences input.
        val preferences = value as Preferences
        // Unset reads as 0L, so zero and "never notified" look the same.
        val lastNotifiedMonths = preferences[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_MONTHS] ?: 0L
        collector.emit(lastNotifiedMonths)
    }
}
