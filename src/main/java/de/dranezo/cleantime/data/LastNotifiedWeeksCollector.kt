package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Same mapping as the lambda in LastNotifiedWeeksFlow, for any upstream typed as T.
 */
class LastNotifiedWeeksCollector<T>(private val collector: FlowCollector<Long>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException for non-Preferences input.
        val preferences = value as Preferences
        val lastNotifiedWeeks = preferences[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_WEEKS] ?: 0L
        collector.emit(lastNotifiedWeeks)
    }
}
