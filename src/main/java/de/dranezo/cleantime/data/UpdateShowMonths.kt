package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Updates the setting if the months should be shown
 *
 * @param show if the months should be shown
 *
 * @see UserSettingsRepository.PreferencesKeys.SHOW_MONTHS
 */
internal suspend fun MutablePreferences.updateShowMonths(show: Boolean) {
    set(UserSettingsRepository.PreferencesKeys.SHOW_MONTHS, show)
}
