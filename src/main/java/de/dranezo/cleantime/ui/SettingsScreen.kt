/*
 * Shows a placeholder settings screen containing only a fixed text label.
 */
package de.dranezo.cleantime.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SettingsScreen() {
    Text("Settings Screen")
}
