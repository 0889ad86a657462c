/*
 * Checks that once Robolectric has created CleanTimeApplication, exactly one unfinished periodic
 * job exists under the unique name milestone_worker, repeating hourly.
 */
package de.dranezo.cleantime

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startEnqueuesTheMilestoneWorkerOnce() {
        val app = ApplicationProvider.getApplicationContext<CleanTimeApplication>()
        // get() blocks until WorkManager returns the list.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("milestone_worker").get()
        assertEquals(1, work.size)
        assertFalse(work[0].state.isFinished)
        assertEquals(TimeUnit.HOURS.toMillis(1), work[0].periodicityInfo?.repeatIntervalMillis)
    }
}
