package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the NA jubilees flag, emitting false when the key is absent.
 */
class NaJubileesCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any non-Preferences value throws ClassCastException here.
        val preferences = value as Preferences
        preferences[UserSettingsRepository.PreferencesKeys.NA_JUBILEES]?.let {
            collector.emit(it)
        } ?: collector.emit(false)
    }
}
