/*
 * Top-bar icon button that pops the held NavController's back stack by one entry when tapped,
 * showing MainActivity's shared back icon.
 */
package de.dranezo.cleantime

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class HelpScreenBackAction(
    private val navController: NavController
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { navController.popBackStack() }
        ) {
            MainActivity.TopBarBackIcon()
        }
    }
}
