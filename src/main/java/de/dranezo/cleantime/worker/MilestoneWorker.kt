/*
 * Runs as a WorkManager job that checks whether today is an exact milestone of a stored start date
 * and posts at most one notification per run. doWork reads each setting once and passes the start
 * date to one of two handlers, chosen by the NA setting. Each handler compares elapsed time with a
 * stored last-notified count. After notifying, it saves the new count, so a second run on the same
 * day stays silent. Both handlers read and write the same last-notified years value.
 */
package de.dranezo.cleantime.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.dranezo.cleantime.data.UserSettingsRepository
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first

class MilestoneWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Each setting below is read as the current first value of its flow.
     */
    private val userSettingsRepository = UserSettingsRepository(applicationContext)

    override suspend fun doWork(): Result {
        // 1. Prüfen, ob Benachrichtigungen überhaupt aktiviert sind.
        val notificationsEnabled = userSettingsRepository.jubileeNotificationsEnabledFlow.first()
        if (!notificationsEnabled) {
            return Result.success() // Nichts tun, wenn deaktiviert.
        }

        // 2. Startdatum lesen. Ohne Startdatum können wir keine Meilensteine berechnen.
        val startDateIsoString = userSettingsRepository.startDateFlow.first() ?: return Result.success()
        // The stored value must be an ISO local date-time such as 2024-03-10T21:15:00, which
        // becomes 2024-03-10. The time of day is dropped, so milestones are counted in whole
        // calendar days.
        val startDate = LocalDateTime.parse(startDateIsoString, DateTimeFormatter.ISO_LOCAL_DATE_TIME).toLocalDate()

        // 3. Einstellung lesen, welche Logik verwendet werden soll (NA-Jubiläen oder Standard).
        val naJubileesEnabled = userSettingsRepository.naJubileesFlow.first()

        // HANDLE EITHER NA OR STANDARD NOTIFICATIONS
        if (naJubileesEnabled) {
            handleNaJubileeNotifications(startDate)
        } else {
            handleStandardJubileeNotifications(startDate)
        }

        return Result.success()
    }

    /**
     * Checks years, then months, weeks and days, and returns after the first notification, so a
     * day matching several units reports only the largest.
     */
    private suspend fun handleStandardJubileeNotifications(startDate: LocalDate) {
        val today = LocalDate.now()
        // The let corrects clamped month ends: from 2020-02-29 to 2021-02-28 YEARS.between gives
        // 0, but plusYears(1) clamps to 2021-02-28, so totalYears becomes 1. The months line does
        // the same, e.g. from 2024-01-31 to 2024-02-29.
        val totalYears = ChronoUnit.YEARS.between(startDate, today).let { if (startDate.plusYears(it + 1) == today) it + 1 else it }
        val totalMonths = ChronoUnit.MONTHS.between(startDate, today).let { if (startDate.plusMonths(it + 1) == today) it + 1 else it }
        val totalWeeks = ChronoUnit.WEEKS.between(startDate, today)
        val totalDays = ChronoUnit.DAYS.between(startDate, today)

        val lastNotifiedYears = userSettingsRepository.lastNotifiedYearsFlow.first()
        // Only an exact anniversary above the stored count fires. The suffix turns 2 into "2
        // Jahre", while 1 stays "1 Jahr".
        if (totalYears > lastNotifiedYears && startDate.plusYears(totalYears) == today) {
            sendNotification("Jubiläum!", "Du hast $totalYears Jahr${if (totalYears > 1) "e" else ""} erreicht! 🥳🎉")
            userSettingsRepository.saveLastNotifiedYears(totalYears)
            return
        }

        val lastNotifiedMonths = userSettingsRepository.lastNotifiedMonthsFlow.first()
        // Months fire only on multiples of ten, such as 10, 20 and 30. Weeks follow the same rule,
        // and days need a multiple of 100.
        if (totalMonths > 0 && totalMonths % 10 == 0L && totalMonths > lastNotifiedMonths && startDate.plusMonths(totalMonths) == today) {
            sendNotification("Jubiläum!", "Du hast $totalMonths Monate erreicht! 🥳🎉")
            userSettingsRepository.saveLastNotifiedMonths(totalMonths)
            return
        }

        val lastNotifiedWeeks = userSettingsRepository.lastNotifiedWeeksFlow.first()
        if (totalWeeks > 0 && totalWeeks % 10 == 0L && totalWeeks > lastNotifiedWeeks && startDate.plusWeeks(totalWeeks) == today) {
            sendNotification("Jubiläum!", "Du hast $totalWeeks Wochen erreicht! 🥳🎉")
            userSettingsRepository.saveLastNotifiedWeeks(totalWeeks)
            return
        }

        val lastNotifiedDays = userSettingsRepository.lastNotifiedDaysFlow.first()
        if (totalDays > 0 && totalDays % 100 == 0L && totalDays > lastNotifiedDays && startDate.plusDays(totalDays) == today) {
            sendNotification("Jubiläum!", "Du hast $totalDays Tage erreicht! 🥳🎉")
            userSettingsRepository.saveLastNotifiedDays(totalDays)
            return
        }
    }

    /**
     * Small milestones are tracked by their day count, so 6 months from 2024-01-01 is stored as
     * 182. If today is no new small milestone, control falls through to the yearly check.
     */
    private suspend fun handleNaJubileeNotifications(startDate: LocalDate) {
        val today = LocalDate.now()

        // Definiere alle kleinen Meilenstein-Daten.
        val kleineMeilendaten = listOf(
            Pair(startDate.plusDays(30), "30 Tage 🟠"),
            Pair(startDate.plusDays(60), "60 Tage 🟢"),
            Pair(startDate.plusDays(90), "90 Tage 🔴"),
            Pair(startDate.plusMonths(6), "6 Monate 🔵"),
            Pair(startDate.plusMonths(9), "9 Monate 🟡")
        )

        // Finde einen kleinen Meilenstein, der heute erreicht wurde.
        val heutigerKleinerMeilenstein = kleineMeilendaten.find { it.first == today }

        if (heutigerKleinerMeilenstein != null) {
            val daysSinceStart = ChronoUnit.DAYS.between(startDate, heutigerKleinerMeilenstein.first)
            val lastDays = userSettingsRepository.lastNotifiedNaMilestoneDaysFlow.first()

            // Nur benachrichtigen, wenn die Tage-Anzahl dieses Meilensteins
            // höher ist als die des zuletzt gespeicherten.
            if (daysSinceStart > lastDays) {
                // Storing the day count lets the comparison on later runs reject this milestone
                // and any smaller one.
                sendNotification("NA-Jubiläum!", "Du hast ${heutigerKleinerMeilenstein.second} erreicht!")
                userSettingsRepository.saveLastNotifiedNaMilestoneDays(daysSinceStart)
                return
            }
        }

        // Jahres-Jubiläen: nur am genauen Jahrestag.
        val totalYears = ChronoUnit.YEARS.between(startDate, today).let { if (startDate.plusYears(it + 1) == today) it + 1 else it }
        // Before the first full year, or on any day that is not an anniversary, nothing more is
        // checked.
        if (totalYears < 1 || startDate.plusYears(totalYears) != today) {
            return
        }

        // Shared with the standard handler, so switching modes does not repeat a year already
        // announced.
        val lastNotifiedYears = userSettingsRepository.lastNotifiedYearsFlow.first()
        if (totalYears > lastNotifiedYears) {
            val name = if (totalYears == 1L) "1 Jahr 🟡💡" else "$totalYears Jahre"
            sendNotification("NA-Jubiläum!", "Du hast $name erreicht!")
            userSettingsRepository.saveLastNotifiedYears(totalYears)
        }
    }

    /**
     * Registers the channel on every call. Android keeps an existing channel with the same id, so
     * repeated calls reuse it.
     */
    private fun sendNotification(title: String, message: String) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "milestone_channel"
        val channelName = "Jubiläums-Benachrichtigungen"

        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(android.R.drawable.ic_dialog_info) // System-Icon
            .build()

        // The id is the current time in milliseconds truncated to Int, so notifications posted at
        // different moments usually get different ids and do not replace each other.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
