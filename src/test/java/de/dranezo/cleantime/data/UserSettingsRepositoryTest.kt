/*
 * Checks UserSettingsRepository against the real Preferences DataStore under Robolectric. It
 * covers values written by one instance and read back through another, the defaults when nothing
 * is stored, and the rule that hiding months hides years too.
 */
package de.dranezo.cleantime.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSettingsRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Emptied before each test so values from an earlier test, which uses the same app DataStore,
     * cannot leak in.
     */
    @Before
    fun clear() = runBlocking { context.dataStore.edit { it.clear() }; Unit }

    @Test
    fun savedSettingsReadBackThroughANewRepository() = runBlocking {
        UserSettingsRepository(context).apply {
            saveStartDate("2024-03-01T00:00:00")
            saveBackgroundImageUri("content://images/1")
            saveFontSize(44f)
            saveInvertFontColor(true)
            saveNaJubilees(true)
            saveJubileeNotificationsEnabled(false)
            saveLastNotifiedYears(2)
            saveLastNotifiedMonths(20)
            saveLastNotifiedWeeks(30)
            saveLastNotifiedDays(400)
            saveLastNotifiedNaMilestoneDays(90)
            updateShowYears(true)
            updateShowWeeks(false)
        }
        // A second instance shows the values come from the DataStore, not from state held by the
        // first one.
        val repository = UserSettingsRepository(context)
        assertEquals("2024-03-01T00:00:00", repository.startDateFlow.first())
        assertEquals("content://images/1", repository.backgroundImageUriFlow.first())
        assertEquals(44f, repository.fontSizeFlow.first())
        assertEquals(true, repository.invertFontColorFlow.first())
        assertEquals(true, repository.naJubileesFlow.first())
        assertEquals(false, repository.jubileeNotificationsEnabledFlow.first())
        // The helper below lists years, months, weeks, days, then NA milestone days.
        assertEquals(listOf(2L, 20L, 30L, 400L, 90L), repository.lastNotifiedCounts())
        // Fields run years, months, weeks, days: years switched on and weeks off over the
        // defaults.
        assertEquals(TimeFormatSettings(true, true, false, true), repository.timeFormatSettingsFlow.first())
    }

    @Test
    fun unsetSettingsFallBack() = runBlocking {
        val repository = UserSettingsRepository(context)
        assertEquals(null, repository.startDateFlow.first())
        // Defaults: years hidden, the other units shown, 32 sp, notifications on, and every
        // counter 0.
        assertEquals(TimeFormatSettings(false, true, true, true), repository.timeFormatSettingsFlow.first())
        assertEquals(32f, repository.fontSizeFlow.first())
        assertEquals(true, repository.jubileeNotificationsEnabledFlow.first())
        assertEquals(listOf(0L, 0L, 0L, 0L, 0L), repository.lastNotifiedCounts())
    }

    @Test
    fun turningMonthsOffAlsoTurnsYearsOff() = runBlocking {
        val repository = UserSettingsRepository(context)
        // Years on, then months off: years is cleared along with months.
        repository.updateShowYears(true)
        repository.updateShowMonths(false)
        assertEquals(TimeFormatSettings(false, false, true, true), repository.timeFormatSettingsFlow.first())
        // Even with years set again while months are off, switching months on and then off ends
        // with years off.
        repository.updateShowYears(true)
        repository.updateShowMonths(true)
        repository.updateShowMonths(false)
        assertEquals(TimeFormatSettings(false, false, true, true), repository.timeFormatSettingsFlow.first())
        // With both switched on, every unit shows.
        repository.updateShowYears(true)
        repository.updateShowMonths(true)
        assertEquals(TimeFormatSettings(true, true, true, true), repository.timeFormatSettingsFlow.first())
    }

    private suspend fun UserSettingsRepository.lastNotifiedCounts() = listOf(
        lastNotifiedYearsFlow.first(), lastNotifiedMonthsFlow.first(), lastNotifiedWeeksFlow.first(),
        lastNotifiedDaysFlow.first(), lastNotifiedNaMilestoneDaysFlow.first()
    )
}
