/*
 * Records the last notified day count as a Long in the caller's MutablePreferences, overwriting
 * any earlier value.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedDays(
    preferences: MutablePreferences,
    days: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_DAYS] = days
}
