package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu LastNotifiedMilestone (Long?)
 * (null, wenn der Wert nicht gesetzt ist)
 */
class LastNotifiedMilestoneCollector(private val collector: FlowCollector<Long?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // No default here: an unset key is emitted as null, not zero.
        val lastNotifiedMilestone = value[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_MILESTONE]
        // Callers must handle null here; unlike the week, month and year counts, no zero default
        // stands in for it.
        collector.emit(lastNotifiedMilestone)
    }
}
