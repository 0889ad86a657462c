/*
 * Exposes the background image URI as a cold flow; each collect subscribes to the preferences
 * source through a fresh mapping collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BackgroundImageUriFlow(
    private val flow: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(BackgroundImageUriCollector(collector))
    }
}
