/*
 * Renders an icon button with MainActivity's top-bar back icon, and a tap calls popBackStack on
 * the held NavController.
 */
package de.dranezo.cleantime

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class InfoScreenBackAction(private val navController: NavController) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { navController.popBackStack() }
        ) {
            MainActivity.TopBarBackIcon()
        }
    }
}
