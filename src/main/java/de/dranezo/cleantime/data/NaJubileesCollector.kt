/*
 * Reads the NA jubilees flag from each preferences snapshot and forwards it to the wrapped
 * downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NaJubileesCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key forwards false, so downstream sees one boolean per snapshot.
        value[UserSettingsRepository.PreferencesKeys.NA_JUBILEES]?.let {
            collector.emit(it)
        } ?: collector.emit(false)
    }
}
