/*
 * Composable back button for a top bar: invoking the instance draws an IconButton whose click pops
 * the held NavController's back stack.
 */
package de.dranezo.cleantime

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class SettingsScreenBackAction(
    private val navController: NavController
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = {
                navController.popBackStack()
            }
        ) {
            MainActivity.TopBarBackIcon()
        }
    }
}
