package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Updates the setting if the days should be shown
 *
 * @param show if the days should be shown
 *
 * @see UserSettingsRepository.PreferencesKeys.SHOW_DAYS
 */
internal suspend fun MutablePreferences.updateShowDays(show: Boolean) {
    set(UserSettingsRepository.PreferencesKeys.SHOW_DAYS, show)
}
