package de.dranezo.cleantime.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one preferences file, shared by every UserSettingsRepository of the process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_settings")

/**
 * UserSettingsRepository manages app settings using DataStore Preferences.
 * It provides functionality to save and retrieve user settings such as start date,
 * background image selection, font size, and notification preferences in a persistent and efficient way.
 */
class UserSettingsRepository(private val context: Context) {

    // Constants for preference keys, read by the flows and collectors of this package
    internal object PreferencesKeys {
        /**
         * Key names are the on-disk identifiers; renaming one orphans values already saved under
         * the old name and the matching flow falls back to its default.
         */
        val START_DATE = stringPreferencesKey("start_date")
        val BACKGROUND_IMAGE_URI = stringPreferencesKey("background_image_uri")
        val SHOW_YEARS = booleanPreferencesKey("show_years")
        val SHOW_MONTHS = booleanPreferencesKey("show_months")
        val SHOW_WEEKS = booleanPreferencesKey("show_weeks")
        val SHOW_DAYS = booleanPreferencesKey("show_days")
        /**
         * LAST_NOTIFIED_MILESTONE is kept separately from the per-unit LAST_NOTIFIED_* keys below;
         * the save and flow for each touch only its own key.
         */
        val LAST_NOTIFIED_MILESTONE = longPreferencesKey("last_notified_milestone")
        val FONT_SIZE = floatPreferencesKey("font_size")
        val JUBILEE_NOTIFICATIONS_ENABLED = booleanPreferencesKey("jubilee_notifications")
        val LAST_NOTIFIED_YEARS = longPreferencesKey("last_notified_years")
        val LAST_NOTIFIED_MONTHS = longPreferencesKey("last_notified_months")
        val LAST_NOTIFIED_WEEKS = longPreferencesKey("last_notified_weeks")
        val LAST_NOTIFIED_DAYS = longPreferencesKey("last_notified_days")
        val INVERT_FONT_COLOR = booleanPreferencesKey("invert_font_color")
        val NA_JUBILEES = booleanPreferencesKey("na_jubilees")
        val LAST_NOTIFIED_NA_MILESTONE_DAYS = longPreferencesKey("last_notified_na_milestone_days")
    }

    /**
     * Each save runs as one DataStore edit, so a failed write leaves the previous value in place
     * rather than a partial update.
     */
    suspend fun saveStartDate(date: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.START_DATE] = date
        }
    }

    /**
     * Emits null until a start date has been saved; the string is stored as given, with no format
     * check here.
     */
    val startDateFlow: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.START_DATE]
        }

    suspend fun saveBackgroundImageUri(uri: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.BACKGROUND_IMAGE_URI] = uri
        }
    }

    /**
     * Null until an image URI is saved; the value is only stored, not checked for still pointing
     * at a readable image.
     */
    val backgroundImageUriFlow: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.BACKGROUND_IMAGE_URI]
        }

    /**
     * Defaults differ per unit: a never-saved store shows months, weeks and days but not years.
     * The update functions below must agree with these fallbacks when they read old values.
     */
    val timeFormatSettingsFlow: Flow<TimeFormatSettings> = context.dataStore.data
        .map { preferences ->
            TimeFormatSettings(
                showYears = preferences[PreferencesKeys.SHOW_YEARS] ?: false,
                showMonths = preferences[PreferencesKeys.SHOW_MONTHS] ?: true,
                showWeeks = preferences[PreferencesKeys.SHOW_WEEKS] ?: true,
                showDays = preferences[PreferencesKeys.SHOW_DAYS] ?: true
            )
        }

    /**
     * No range is enforced on the size; any Float, including zero or negative, is persisted as
     * given.
     */
    suspend fun saveFontSize(size: Float) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.FONT_SIZE] = size
        }
    }

    // Font size flow (default: 32, inside the settings slider's range)
    val fontSizeFlow: Flow<Float> = FontSizeFlow(context.dataStore.data)

    /**
     * Save the last notified milestone
     */
    suspend fun saveLastNotifiedMilestone(milestone: Long) {
        // Overwrites unconditionally, so a smaller milestone replaces a larger one; callers decide
        // ordering.
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.LAST_NOTIFIED_MILESTONE] = milestone
        }
    }

    /**
     * Get the last notified milestone
     */
    val lastNotifiedMilestoneFlow: Flow<Long?> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.LAST_NOTIFIED_MILESTONE]
        }
    
    /**
     * Save jubilee notification setting
     */
    suspend fun saveJubileeNotificationsEnabled(enabled: Boolean) {
        // Missing value reads back as true in jubileeNotificationsEnabledFlow, so notifications
        // are on until explicitly saved as false.
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.JUBILEE_NOTIFICATIONS_ENABLED] = enabled
        }
    }
    
    /**
     * Get jubilee notification setting (default: true)
     */
    val jubileeNotificationsEnabledFlow: Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.JUBILEE_NOTIFICATIONS_ENABLED] ?: true
        }
        
    /**
     * Save the last notified years value
     */
    suspend fun saveLastNotifiedYears(years: Long): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.LAST_NOTIFIED_YEARS] = years
    }
    
    /**
     * Get the last notified years value
     */
    val lastNotifiedYearsFlow: Flow<Long> = LastNotifiedYearsFlow(context.dataStore.data)
    
    /**
     * Save the last notified months value
     */
    suspend fun saveLastNotifiedMonths(months: Long): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.LAST_NOTIFIED_MONTHS] = months
    }
    
    /**
     * Get the last notified months value
     */
    val lastNotifiedMonthsFlow: Flow<Long> = LastNotifiedMonthsFlow(context.dataStore.data)
    
    /**
     * Save the last notified weeks value
     */
    suspend fun saveLastNotifiedWeeks(weeks: Long): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.LAST_NOTIFIED_WEEKS] = weeks
    }
    
    /**
     * Get the last notified weeks value
     */
    val lastNotifiedWeeksFlow: Flow<Long> = LastNotifiedWeeksFlow(context.dataStore.data)
    
    /**
     * Save the last notified days value
     */
    suspend fun saveLastNotifiedDays(days: Long): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.LAST_NOTIFIED_DAYS] = days
    }
    
    /**
     * Get the last notified days value
     */
    val lastNotifiedDaysFlow: Flow<Long> = LastNotifiedDaysFlow(context.dataStore.data)
        
    /**
     * Save font color inversion setting
     */
    suspend fun saveInvertFontColor(inverted: Boolean): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.INVERT_FONT_COLOR] = inverted
    }
    
    /**
     * Get font color inversion setting (default: false)
     */
    val invertFontColorFlow: Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.INVERT_FONT_COLOR] ?: false
        }
    
    /**
     * Save NA Jubilees setting
     */
    suspend fun saveNaJubilees(enabled: Boolean): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.NA_JUBILEES] = enabled
    }
    
    /**
     * Get NA Jubilees setting (default: false)
     */
    val naJubileesFlow: Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.NA_JUBILEES] ?: false
        }
    
    /**
     * Save the last notified NA milestone days value
     */
    suspend fun saveLastNotifiedNaMilestoneDays(days: Long): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.LAST_NOTIFIED_NA_MILESTONE_DAYS] = days
    }
    
    /**
     * Get the last notified NA milestone days value
     */
    val lastNotifiedNaMilestoneDaysFlow: Flow<Long> = LastNotifiedNaMilestoneDaysFlow(context.dataStore.data)

    /**
     * Update years visibility setting
     */
    suspend fun updateShowYears(show: Boolean): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.SHOW_YEARS] = show
    }
    
    /**
     * Update months visibility setting
     * When months are disabled, years are also automatically disabled
     */
    suspend fun updateShowMonths(show: Boolean): Preferences = context.dataStore.edit { preferences ->
        val previousValue = preferences[PreferencesKeys.SHOW_MONTHS] ?: true
        preferences[PreferencesKeys.SHOW_MONTHS] = show
        
        // If months are being disabled, also disable years
        if (previousValue && !show) {
            // Written in the same edit transaction as SHOW_MONTHS, so observers of the data flow
            // never see months off with years still on from this call.
            preferences[PreferencesKeys.SHOW_YEARS] = false
        }
    }
    
    /**
     * Weeks and days are independent of the other units; unlike months, turning them off changes
     * no other key.
     */
    suspend fun updateShowWeeks(show: Boolean): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.SHOW_WEEKS] = show
    }
    
    /**
     * Disabling every unit is not prevented here; all four flags may be false together.
     */
    suspend fun updateShowDays(show: Boolean): Preferences = context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.SHOW_DAYS] = show
    }
}
