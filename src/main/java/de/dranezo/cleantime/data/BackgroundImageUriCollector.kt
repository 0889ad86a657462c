/*
 * Reads the background image URI from each preferences snapshot and forwards it to the wrapped
 * downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BackgroundImageUriCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key forwards null rather than skipping the snapshot, so downstream always gets
        // one value per snapshot.
        value[UserSettingsRepository.PreferencesKeys.BACKGROUND_IMAGE_URI]?.let {
            collector.emit(it)
        } ?: collector.emit(null)
    }
}
