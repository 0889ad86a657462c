package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the background image URI string, emitting null when none is
 * stored.
 */
class BackgroundImageUriCollector<T>(
    private val collector: FlowCollector<String?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any non-Preferences value throws ClassCastException here.
        val preferences = value as Preferences
        preferences[UserSettingsRepository.PreferencesKeys.BACKGROUND_IMAGE_URI]?.let {
            collector.emit(it)
        } ?: collector.emit(null)
    }
}
