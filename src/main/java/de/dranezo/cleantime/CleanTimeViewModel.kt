/*
 * Publishes, once a second, the time elapsed since a fixed start moment as German text with years,
 * months, weeks, days, hours, minutes and seconds. A cold flow loops forever, building a Duration
 * and formatting it. stateIn shares that flow in viewModelScope, starting from an empty string and
 * stopping five seconds after the last collector leaves.
 */
package de.dranezo.cleantime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class CleanTimeViewModel : ViewModel() {
    private val startDate = LocalDateTime.of(2024, 1, 1, 0, 0)

    val elapsedTime: StateFlow<String> = flow {
        while (true) {
            val now = LocalDateTime.now()
            val duration = Duration.between(startDate, now)
            emit(formatDuration(duration))
            delay(1000)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    private fun formatDuration(duration: Duration): String {
        val days = duration.toDays()
        val hours = duration.toHours() % 24
        val minutes = duration.toMinutes() % 60
        val seconds = duration.seconds % 60
        // Years count as 365 days, months as 30 days
        val years = days / 365
        val remainingDays = days % 365
        val months = remainingDays / 30
        val weeks = (remainingDays % 30) / 7
        
        // For 400 days: 1 Jahre, 35 days left give 1 Monate, then 5 days give 0 Wochen and 5 Tage.
        return String.format(
            "%d Jahre, %d Monate, %d Wochen, %d Tage, %d Stunden, %d Minuten, %d Sekunden",
            years, months, weeks, remainingDays % 30 % 7, hours, minutes, seconds
        )
    }
}
