package de.dranezo.cleantime

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startEnqueuesTheMilestoneWorkerOnce() {
        val app = ApplicationProvider.getApplicationContext<CleanTimeApplication>()
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("milestone_worker").get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
    }
}
