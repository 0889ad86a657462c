/*
 * Puts the last notified month count into the caller's MutablePreferences under
 * LAST_NOTIFIED_MONTHS, replacing whatever Long was there.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.MutablePreferences
import de.dranezo.cleantime.data.UserSettingsRepository.PreferencesKeys

internal suspend fun saveLastNotifiedMonths(
    preferences: MutablePreferences,
    months: Long
) {
    preferences[PreferencesKeys.LAST_NOTIFIED_MONTHS] = months
}
