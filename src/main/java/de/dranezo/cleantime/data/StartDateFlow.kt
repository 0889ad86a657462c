/*
 * Turns a Preferences stream into a start-date stream that emits the START_DATE string, or null
 * when unset, for each upstream emission.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StartDateFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Every collect runs upstream anew, and repeated dates are emitted again.
        upstream.collect { preferences ->
            collector.emit(preferences[PreferencesKeys.START_DATE])
        }
    }
}
