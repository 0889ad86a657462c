/*
 * Draws a filled circular top-bar button showing MainActivity's help icon, and tapping it
 * navigates the held NavController to the route "help", pushing that screen onto the back stack.
 * Its colours come from the theme's primary and onPrimary.
 */
package de.dranezo.cleantime

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

internal class SettingsScreenTopBarButton(
    private val navController: NavController
) {
    @Composable
    operator fun invoke(topAppBar: RowScope) {
        Button(
            onClick = { 
                navController.navigate("help")
            },
            modifier = Modifier
                .height(40.dp)
                .padding(horizontal = 8.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            MainActivity.TopBarHelpIcon()
        }
    }
}
