/*
 * Stores the last notified milestone as a Long in the given MutablePreferences, replacing any
 * previous milestone under that key.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedMilestone(
    preferences: MutablePreferences,
    milestone: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_MILESTONE] = milestone
}
