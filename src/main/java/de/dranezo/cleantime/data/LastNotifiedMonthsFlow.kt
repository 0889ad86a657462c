/*
 * Presents a Preferences flow as a Long flow of the last notified month count, 0L while unset, by
 * way of LastNotifiedMonthsCollector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedMonthsFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(LastNotifiedMonthsCollector(collector))
    }
}
