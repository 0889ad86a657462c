package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu JubileeNotificationsEnabled (Boolean)
 * Default: true
 */
class JubileeNotificationsEnabledCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unchecked, so a non-Preferences value throws here.
        val preferences = value as Preferences
        // Missing key counts as enabled.
        val enabled = preferences[UserSettingsRepository.PreferencesKeys.JUBILEE_NOTIFICATIONS_ENABLED] ?: true
        collector.emit(enabled)
    }
}
