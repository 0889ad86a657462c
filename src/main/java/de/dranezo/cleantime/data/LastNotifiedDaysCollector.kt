/*
 * Reads the last notified day count from each preferences snapshot and forwards it to the wrapped
 * downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedDaysCollector(
    private val collector: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as 0, so downstream gets a number for every snapshot and never null.
        val lastNotifiedDays = value[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_DAYS] ?: 0L
        collector.emit(lastNotifiedDays)
    }
}
