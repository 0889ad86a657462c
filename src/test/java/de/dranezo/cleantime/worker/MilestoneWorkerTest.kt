/*
 * Each test stores a start date and switches, runs the worker, and compares what it posted.
 * Repeated runs against the same store on the same day must post nothing more, which rests on the
 * stored last-notified records. In these cases a run posts at most one notification.
 */
package de.dranezo.cleantime.worker

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import de.dranezo.cleantime.data.UserSettingsRepository
import de.dranezo.cleantime.data.dataStore
import io.mockk.every
import io.mockk.mockkStatic
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs MilestoneWorker as WorkManager builds it, on the app's DataStore. A plain Application hosts
 * it, so that the app's own periodic run doesn't race these runs for the stored records.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MilestoneWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)!!
    private val today = LocalDate.now()

    /**
     * Clearing the whole store also resets the last-notified records, so each case starts as if
     * nothing had been posted.
     */
    private fun store(start: LocalDate?, na: Boolean = false, enabled: Boolean = true) = runBlocking {
        context.dataStore.edit { it.clear() }
        val repository = UserSettingsRepository(context)
        start?.let { repository.saveStartDate(it.atStartOfDay().toString()) }
        repository.saveNaJubilees(na)
        repository.saveJubileeNotificationsEnabled(enabled)
    }

    /** One run of the worker: the notifications that it posted, as "title: text". */
    private fun run(): List<String> {
        // Cancelling first leaves only this run's notifications in the shadow's list.
        notificationManager.cancelAll()
        // doWork is called directly on a worker built as WorkManager would build it, without
        // scheduling. Every run must return success, even when it posts nothing.
        val result = runBlocking { TestListenableWorkerBuilder<MilestoneWorker>(context).build().doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        return shadowOf(notificationManager).allNotifications.map {
            "${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
    }

    @Test
    fun aJubileeDayPostsOneNotificationOnceInEachMode() {
        store(today.minusYears(1))
        assertEquals(listOf("Jubiläum!: Du hast 1 Jahr erreicht! 🥳🎉"), run())
        store(today.minusYears(2))
        assertEquals(listOf("Jubiläum!: Du hast 2 Jahre erreicht! 🥳🎉"), run())
        // Checked right after the second run, whose single notification must use
        // milestone_channel.
        assertEquals("milestone_channel", shadowOf(notificationManager).allNotifications.single().channelId)
        // Same day, same store: the jubilee is already recorded, so nothing is posted.
        assertEquals(emptyList<String>(), run())

        store(today.minusDays(30), na = true)
        assertEquals(listOf("NA-Jubiläum!: Du hast 30 Tage 🟠 erreicht!"), run())
        assertEquals(emptyList<String>(), run())
    }

    @Test
    fun nothingIsPostedWhenSwitchedOffWithoutStartDateOrOnAnOrdinaryDay() {
        store(today.minusYears(2), enabled = false)
        assertEquals(emptyList<String>(), run())
        store(null)
        assertEquals(emptyList<String>(), run())
        // Eleven days is a jubilee in neither mode.
        store(today.minusDays(11))
        assertEquals(emptyList<String>(), run())
        store(today.minusDays(11), na = true)
        assertEquals(emptyList<String>(), run())
    }

    @Test
    fun severalUnitsDueOnOneDayArePostedYearsFirstOneARun() {
        // Five years is also 60 months. The first run posts the years, the next the months, and
        // the third nothing.
        store(today.minusYears(5))
        assertEquals(listOf("Jubiläum!: Du hast 5 Jahre erreicht! 🥳🎉"), run())
        assertEquals(listOf("Jubiläum!: Du hast 60 Monate erreicht! 🥳🎉"), run())
        assertEquals(emptyList<String>(), run())
    }

    @Test
    fun aJubileeThatFallsOnAClampedMonthEndIsPosted() {
        // LocalDate.now() is pinned. Both starts reach jubilees on month ends that adding months
        // or a year clamps to: a 31st reaching a 30-day month, and a leap-day start one year on.
        mockkStatic(LocalDate::class) {
            every { LocalDate.now() } returns LocalDate.of(2025, 11, 30)
            store(LocalDate.of(2025, 1, 31))
            assertEquals(listOf("Jubiläum!: Du hast 10 Monate erreicht! 🥳🎉"), run())
            every { LocalDate.now() } returns LocalDate.of(2025, 2, 28)
            store(LocalDate.of(2024, 2, 29))
            assertEquals(listOf("Jubiläum!: Du hast 1 Jahr erreicht! 🥳🎉"), run())
        }
    }

    @Test
    fun naYearsNameTheFirstYearApartAndShareTheYearsRecord() {
        // The first NA year carries its own mark, and the second is plain. Switching NA off
        // afterwards posts nothing, because the 2-year count is already recorded for the standard
        // years as well.
        store(today.minusYears(1), na = true)
        assertEquals(listOf("NA-Jubiläum!: Du hast 1 Jahr 🟡💡 erreicht!"), run())
        store(today.minusYears(2), na = true)
        assertEquals(listOf("NA-Jubiläum!: Du hast 2 Jahre erreicht!"), run())
        runBlocking { UserSettingsRepository(context).saveNaJubilees(false) }
        assertEquals(emptyList<String>(), run())
    }
}
