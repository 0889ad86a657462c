/*
 * Presents a Preferences flow as a nullable Long flow of the last notified milestone, which stays
 * null while unset.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedMilestoneFlow(private val upstream: Flow<Preferences>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(LastNotifiedMilestoneCollector(collector))
    }
}
