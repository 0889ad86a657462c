package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads the week count inline rather than through LastNotifiedWeeksCollector; both default to 0L,
 * so behaviour matches.
 */
class LastNotifiedWeeksFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Any change to this default must also be made in LastNotifiedWeeksCollector, or the two
        // will emit different values for an unset key.
        upstream.collect { preferences ->
            // Unset reads as 0L.
            val lastNotifiedWeeks = preferences[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_WEEKS] ?: 0L
            collector.emit(lastNotifiedWeeks)
        }
    }
}
