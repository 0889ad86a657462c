/*
 * Builds a fresh CleanTimeViewModel on the real DataStore for each case. It reads the first
 * settled value of its two text flows: the elapsed-time text and the jubilee line.
 */
package de.dranezo.cleantime.ui

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import de.dranezo.cleantime.data.TimeFormatSettings
import de.dranezo.cleantime.data.UserSettingsRepository
import de.dranezo.cleantime.data.dataStore
import io.mockk.every
import io.mockk.mockkStatic
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The count and jubilee rules that the main screen shows, for start dates relative to today. */
@RunWith(RobolectricTestRunner::class)
class CleanTimeViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val today = LocalDate.now()
    private val allUnits = TimeFormatSettings(true, true, true, true)
    private val welcome = "Gerade gestartet \n⚪\nHerzlich Willkommen 🙂"

    /**
     * Main is replaced by an unconfined dispatcher, so coroutines the view model launches on Main
     * run at once on the calling thread.
     */
    @Before
    fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * Empties the store, saves a start at the given day's midnight and the NA flag, then applies
     * any unit choices.
     */
    private fun shown(start: LocalDate, units: TimeFormatSettings? = null, na: Boolean = false) = runBlocking {
        context.dataStore.edit { it.clear() }
        val repository = UserSettingsRepository(context)
        repository.saveStartDate(start.atStartOfDay().toString())
        repository.saveNaJubilees(na)
        units?.run {
            // Months come before years because switching months off also clears years. In the
            // other order, a choice with years on and months off would lose years.
            repository.updateShowMonths(showMonths)
            repository.updateShowYears(showYears)
            repository.updateShowWeeks(showWeeks)
            repository.updateShowDays(showDays)
        }
        val viewModel = CleanTimeViewModel(repository)
        // Waits past the loading text and an empty jubilee line, then pairs the first settled
        // values.
        viewModel.elapsedTime.first { it != "Laden..." } to viewModel.jubileeFlow.first { it.isNotEmpty() }
    }

    private fun count(start: LocalDate, units: TimeFormatSettings? = null) = shown(start, units).first

    @Test
    fun countPeelsOffTheShownUnits() {
        // All units: thirteen months split into one year and one month; the lines after these are
        // not checked.
        assertTrue(count(today.minusYears(1).minusMonths(1), allUnits).startsWith("1 Jahr\n1 Monat"))
        assertTrue(count(today.minusYears(2), allUnits).startsWith("2 Jahre"))
        // Years are off by default and roll into months.
        assertTrue(count(today.minusYears(1).minusMonths(1)).startsWith("13 Monate"))
        // Seventeen days with the defaults: two weeks and three days, one unit per line.
        assertEquals("2 Wochen\n3 Tage", count(today.minusDays(17)))
        assertEquals("1 Woche\n1 Tag", count(today.minusDays(8)))
        // Weeks hidden: the whole span stays in days.
        assertEquals("17 Tage", count(today.minusDays(17), TimeFormatSettings(true, true, false, true)))
        // A start of today with days shown gives 0 Tage. With days hidden, or every unit hidden,
        // the welcome text appears instead, whatever the span.
        assertEquals("0 Tage", count(today))
        assertEquals(welcome, count(today, TimeFormatSettings(true, true, true, false)))
        assertEquals(welcome, count(today.minusDays(17), TimeFormatSettings(false, false, false, false)))
    }

    @Test
    fun standardJubileesNameTodayOrTheNextRoundCount() {
        val jubilee = { start: LocalDate -> shown(start).second }
        // A count that lands exactly on a jubilee is named after Heute, with years, weeks and days
        // all counting as round.
        assertEquals("Heute: 1 Jahr! 🥳🎉", jubilee(today.minusYears(1)))
        assertEquals("Heute: 2 Jahre! 🥳🎉", jubilee(today.minusYears(2)))
        assertEquals("Heute: 10 Wochen! 🥳🎉", jubilee(today.minusDays(70)))
        assertEquals("Heute: 30 Tage! 🥳🎉", jubilee(today.minusDays(30)))
        // Otherwise the line gives the time left to the nearest round count, e.g. 95 days in, 5
        // days to 100 days.
        assertEquals("Noch 1 Tag bis 1 Jahr", jubilee(today.plusDays(1).minusYears(1)))
        // 10 weeks and 70 days fall on the same day; the weeks come first.
        assertEquals("Noch 1 Tag bis 10 Wochen", jubilee(today.minusDays(69)))
        assertEquals("Noch 5 Tage bis 100 Tage", jubilee(today.minusDays(95)))
        assertEquals("Noch 5 Tage bis 1000 Tage", jubilee(today.minusDays(995)))
        // One day in, 10 days is nine days away, and the expected text names that gap as 1 Woche.
        assertEquals("Noch 1 Woche bis 10 Tage", jubilee(today.minusDays(1)))
        // 10 months from 31 January is 30 November, a month end that plusMonths clamps to.
        mockkStatic(LocalDateTime::class) {
            every { LocalDateTime.now() } returns LocalDateTime.of(2025, 11, 30, 12, 0)
            assertEquals("Heute: 10 Monate! 🥳🎉", jubilee(LocalDate.of(2025, 1, 31)))
        }
    }

    @Test
    fun naJubileesAreTheFixedMilestonesThenEveryYear() {
        val jubilee = { start: LocalDate -> shown(start, na = true).second }
        // NA mode marks 30 days 🟠, 6 months 🔵, 1 year ⚪ and later years ⚫. The trailing ! follows
        // the emojis for 30 days and 1 year, but not for 2 years.
        assertEquals("Heute: 30 Tage 🟠 🥳🎉!", jubilee(today.minusDays(30)))
        assertEquals("Noch 20 Tage bis 30 Tage 🟠 🥳🎉", jubilee(today.minusDays(10)))
        val afterNinetyDays = today.minusDays(100)
        // Computed, because six months from the start is anywhere from 181 to 184 days, depending
        // on the calendar.
        val toSixMonths = ChronoUnit.DAYS.between(today, afterNinetyDays.plusMonths(6))
        assertEquals("Noch $toSixMonths Tage bis 6 Monate 🔵 🥳🎉", jubilee(afterNinetyDays))
        assertEquals("Heute: 1 Jahr ⚪ 🥳🎉!", jubilee(today.minusYears(1)))
        assertEquals("Heute: 2 Jahre ⚫ 🥳🎉", jubilee(today.minusYears(2)))
        val afterOneYear = today.minusYears(1).minusDays(1)
        // After the first year, the next NA jubilee is year two, again counted in calendar days.
        val toTwoYears = ChronoUnit.DAYS.between(today, afterOneYear.plusYears(2))
        assertEquals("Noch $toTwoYears Tage bis 2 Jahre ⚫ 🥳🎉", jubilee(afterOneYear))
    }
}
