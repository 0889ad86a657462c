/*
 * Stores the last notified year count in the given MutablePreferences under LAST_NOTIFIED_YEARS,
 * overwriting any earlier Long value.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedYears(
    preferences: MutablePreferences,
    years: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_YEARS] = years
}
