/*
 * Writes the day count of the last notified NA milestone into the given MutablePreferences, under
 * a key apart from LAST_NOTIFIED_DAYS.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedNaMilestoneDays(
    preferences: MutablePreferences,
    days: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_NA_MILESTONE_DAYS] = days
}
