/*
 * Forwards, for each Preferences snapshot, whether jubilee notifications are enabled to the
 * wrapped Boolean collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu JubileeNotificationsEnabled (Boolean)
 * Default: true
 */
class JubileeNotificationsEnabledCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as enabled.
        val enabled = value[UserSettingsRepository.PreferencesKeys.JUBILEE_NOTIFICATIONS_ENABLED] ?: true
        collector.emit(enabled)
    }
}
