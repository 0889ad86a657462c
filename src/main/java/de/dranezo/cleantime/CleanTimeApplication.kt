package de.dranezo.cleantime

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import de.dranezo.cleantime.worker.MilestoneWorker
import java.util.concurrent.TimeUnit

class CleanTimeApplication : Application(), Configuration.Provider {
    // WorkManager initialises itself on demand from this default configuration, so it works
    // also where no startup ContentProvider runs before onCreate.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        setupMilestoneWorker()
    }

    private fun setupMilestoneWorker() {
        // The interval is one hour; WorkManager does not accept periodic work shorter than fifteen
        // minutes.
        val workRequest = PeriodicWorkRequest.Builder(MilestoneWorker::class.java, 1, TimeUnit.HOURS).build()
        // KEEP leaves an already enqueued request in place, so calling this on every app start
        // does not reset its schedule.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "milestone_worker",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )
    }
}
