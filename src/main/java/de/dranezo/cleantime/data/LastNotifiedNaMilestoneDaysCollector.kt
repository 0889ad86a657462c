/*
 * Reads the last notified NA milestone day count from each preferences snapshot and forwards it to
 * the wrapped downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedNaMilestoneDaysCollector(
    private val collector: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as 0, so downstream receives a number for every snapshot and never
        // null.
        val lastNotifiedNaMilestoneDays = value[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_NA_MILESTONE_DAYS] ?: 0L
        collector.emit(lastNotifiedNaMilestoneDays)
    }
}
