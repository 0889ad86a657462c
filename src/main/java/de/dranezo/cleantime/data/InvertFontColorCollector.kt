package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the invert font color flag, emitting false when the key is
 * absent.
 */
class InvertFontColorCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any non-Preferences value throws ClassCastException here.
        val preferences = value as Preferences
        preferences[UserSettingsRepository.PreferencesKeys.INVERT_FONT_COLOR]?.let {
            collector.emit(it)
        } ?: collector.emit(false)
    }
}
