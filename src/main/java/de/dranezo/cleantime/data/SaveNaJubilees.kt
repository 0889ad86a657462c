/*
 * Sets the NA_JUBILEES Boolean in the caller's MutablePreferences; it is a separate switch from
 * JUBILEE_NOTIFICATIONS_ENABLED.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveNaJubilees(
    preferences: MutablePreferences,
    enabled: Boolean
) {
    preferences[PreferencesKeys.NA_JUBILEES] = enabled
}
