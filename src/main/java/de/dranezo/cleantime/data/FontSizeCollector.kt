/*
 * Turns each Preferences snapshot it receives into one font size and forwards it to the wrapped
 * Float collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu FontSize (Float)
 */
class FontSizeCollector(private val collector: FlowCollector<Float>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A store without the key gives 32f.
        val fontSize = value[UserSettingsRepository.PreferencesKeys.FONT_SIZE] ?: 32f
        collector.emit(fontSize)
    }
}
