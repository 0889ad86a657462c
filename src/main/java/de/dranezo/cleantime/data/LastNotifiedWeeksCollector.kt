/*
 * Forwards the stored last notified week count from each Preferences snapshot to the wrapped Long
 * collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Same mapping as the lambda in LastNotifiedWeeksFlow.
 */
class LastNotifiedWeeksCollector(private val collector: FlowCollector<Long>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as 0L, never as null.
        val lastNotifiedWeeks = value[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_WEEKS] ?: 0L
        collector.emit(lastNotifiedWeeks)
    }
}
