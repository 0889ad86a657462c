/*
 * Sets the last notified week count in the caller's MutablePreferences under LAST_NOTIFIED_WEEKS;
 * the body only assigns and never suspends.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedWeeks(
    preferences: MutablePreferences,
    weeks: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_WEEKS] = weeks
}
