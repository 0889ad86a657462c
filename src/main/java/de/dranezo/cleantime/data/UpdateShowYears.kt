package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Updates the setting if the years should be shown
 *
 * @param show if the years should be shown
 *
 * @see UserSettingsRepository.PreferencesKeys.SHOW_YEARS
 */
internal suspend fun MutablePreferences.updateShowYears(show: Boolean) {
    set(UserSettingsRepository.PreferencesKeys.SHOW_YEARS, show)
}
