/*
 * Exposes the invert-font-colour flag as a cold flow; each collect subscribes to the preferences
 * source through a fresh collector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InvertFontColorFlow(
    private val flow: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(InvertFontColorCollector(collector))
    }
}
