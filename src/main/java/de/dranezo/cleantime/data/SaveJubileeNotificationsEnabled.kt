/*
 * Sets the jubilee-notifications flag in the caller's MutablePreferences, replacing any earlier
 * value under that key.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveJubileeNotificationsEnabled(
    preferences: MutablePreferences,
    enabled: Boolean
) {
    preferences[PreferencesKeys.JUBILEE_NOTIFICATIONS_ENABLED] = enabled
}
