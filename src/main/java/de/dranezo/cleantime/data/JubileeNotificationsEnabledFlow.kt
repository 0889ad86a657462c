/*
 * Presents a Preferences flow as a Boolean flow of the jubilee notification switch by way of
 * JubileeNotificationsEnabledCollector.
 */
package de.dranezo.cleantime.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JubileeNotificationsEnabledFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each upstream emission yields exactly one emission downstream.
        upstream.collect(JubileeNotificationsEnabledCollector(collector))
    }
}
