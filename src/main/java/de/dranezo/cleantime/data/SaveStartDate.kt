/*
 * Saves the start date String under START_DATE exactly as given, with no parsing or format check.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveStartDate(
    preferences: MutablePreferences,
    date: String
) {
    preferences[PreferencesKeys.START_DATE] = date
}
