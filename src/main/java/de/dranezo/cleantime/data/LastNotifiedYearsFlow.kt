/*
 * Presents a Preferences flow as a Long flow of the last notified year count, 0L while unset, by
 * way of LastNotifiedYearsCollector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedYearsFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(LastNotifiedYearsCollector(collector))
    }
}
