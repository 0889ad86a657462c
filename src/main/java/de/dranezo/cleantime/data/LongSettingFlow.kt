package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper class to create a flow of a Long setting preference.
 */
class LongSettingFlow(
    private val source: Flow<Preferences>
) : Flow<Long> {

    /**
     * Each collection subscribes to source anew, so this flow is cold; LastNotifiedWeeksCollector decides
     * how snapshots become Long values.
     */
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each emitted Preferences snapshot is mapped to its Long setting by the collector
        source.collect(LastNotifiedWeeksCollector(collector))
    }
}
