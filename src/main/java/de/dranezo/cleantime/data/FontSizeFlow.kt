/*
 * Presents a Preferences flow as a font size flow by way of FontSizeCollector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FontSizeFlow(private val upstream: Flow<Preferences>) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Each collect call collects upstream once more.
        upstream.collect(FontSizeCollector(collector))
    }
}
