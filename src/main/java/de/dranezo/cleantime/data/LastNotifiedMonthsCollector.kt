/*
 * Forwards the stored last notified month count from each Preferences snapshot to the wrapped Long
 * collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedMonthsCollector(private val collector: FlowCollector<Long>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as 0L.
        val lastNotifiedMonths = value[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_MONTHS] ?: 0L
        collector.emit(lastNotifiedMonths)
    }
}
