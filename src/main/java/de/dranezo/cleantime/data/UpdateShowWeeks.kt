package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Updates the setting if the weeks should be shown
 *
 * @param show if the weeks should be shown
 *
 * @see UserSettingsRepository.PreferencesKeys.SHOW_WEEKS
 */
internal suspend fun MutablePreferences.updateShowWeeks(show: Boolean) {
    set(UserSettingsRepository.PreferencesKeys.SHOW_WEEKS, show)
}
