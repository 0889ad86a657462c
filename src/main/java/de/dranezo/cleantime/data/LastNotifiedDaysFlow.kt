/*
 * Exposes the last notified day count as a cold flow; each collect subscribes to the preferences
 * source through a fresh collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastNotifiedDaysFlow(
    private val flow: Flow<Preferences>
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect(LastNotifiedDaysCollector(collector))
    }
}
