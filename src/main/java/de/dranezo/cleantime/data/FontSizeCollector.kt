package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu FontSize (Float)
 */
class FontSizeCollector<T>(private val collector: FlowCollector<Float>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if anything other than Preferences is emitted, since
        // T is unchecked.
        val preferences = value as Preferences
        // An unset key yields 32f.
        val fontSize = preferences[UserSettingsRepository.PreferencesKeys.FONT_SIZE] ?: 32f
        collector.emit(fontSize)
    }
}
