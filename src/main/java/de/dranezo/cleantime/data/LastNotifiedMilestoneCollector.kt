package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mappt Preferences zu LastNotifiedMilestone (Long?)
 * (null, wenn der Wert nicht gesetzt ist)
 */
class LastNotifiedMilestoneCollector<T>(private val collector: FlowCollector<Long?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast fails at runtime for any non-Preferences value because T is unconstrained.
        val preferences = value as Preferences
        // No default here: an unset key is emitted as null, not zero.
        val lastNotifiedMilestone = preferences[UserSettingsRepository.PreferencesKeys.LAST_NOTIFIED_MILESTONE]
        collector.emit(lastNotifiedMilestone)
    }
}
