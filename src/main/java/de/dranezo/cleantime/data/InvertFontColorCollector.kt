/*
 * Reads the invert-font-colour flag from each preferences snapshot and forwards it to the wrapped
 * downstream collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InvertFontColorCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key is unset, false is forwarded, so downstream sees one non-null value per
        // snapshot.
        value[UserSettingsRepository.PreferencesKeys.INVERT_FONT_COLOR]?.let {
            collector.emit(it)
        } ?: collector.emit(false)
    }
}
