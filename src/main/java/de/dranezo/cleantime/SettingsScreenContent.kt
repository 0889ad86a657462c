/*
 * Lays out the settings screen as one scrollable column of buttons, a slider and checkboxes. Each
 * control reads its current value from a State passed in by the caller and sends changes to a
 * SettingsViewModel method. The composable holds no state of its own, so a control shows a new
 * value only after the caller's State changes and recomposition runs. The date and image buttons
 * hand work to the caller, through a shared flag and an activity-result launcher.
 */
package de.dranezo.cleantime

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import de.dranezo.cleantime.data.TimeFormatSettings
import de.dranezo.cleantime.ui.SettingsViewModel
import androidx.compose.foundation.layout.PaddingValues
import kotlin.math.roundToInt

/** Scaffold content of the settings screen. */
@Composable
internal fun SettingsScreenContent(
    innerPadding: PaddingValues,
    modifier: Modifier,
    imagePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    viewModel: SettingsViewModel,
    navController: NavController,
    showDatePicker: MutableState<Boolean>,
    fontSize: State<Float>,
    invertFontColor: State<Boolean>,
    timeFormatSettings: State<TimeFormatSettings>,
    jubileeNotificationsEnabled: State<Boolean>,
    naJubilees: State<Boolean>
) {
    // innerPadding comes first so content clears the scaffold bars, and the 16dp margin is added
    // inside it. Both paddings sit before verticalScroll, so the margins stay fixed while the
    // content scrolls within them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only sets the shared flag. Nothing here reads it or resets it, so showing and dismissing
        // the picker rest with the holder of this MutableState.
        Button(
            onClick = { showDatePicker.value = true },
            content = { Text("Startdatum wählen") }
        )
        Button(
            onClick = {
                imagePickerLauncher.launch(
                    arrayOf("image/*")
                )
            },
            content = { Text("Hintergrundbild wählen") }
        )
        // Rounds for display only. A slider value of 34.6f shows as "35sp", while the unrounded
        // float is what gets saved.
        Text("Schriftgröße: ${fontSize.value.roundToInt()}sp")
        // With no steps set, the slider is continuous, and onValueChange fires on every drag
        // movement, so saveFontSize is called many times per drag.
        Slider(
            value = fontSize.value,
            onValueChange = { viewModel.saveFontSize(it) },
            valueRange = 20f..60f
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = invertFontColor.value,
                onCheckedChange = { viewModel.saveInvertFontColor(it) }
            )
            Text("Schrift invertieren")
        }

        Text("Zeitanzeige-Optionen:")

        // The four rows below each toggle one field of TimeFormatSettings through its own update
        // method.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = timeFormatSettings.value.showYears,
                onCheckedChange = { viewModel.updateShowYears(it) }
            )
            Text("Jahre")
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = timeFormatSettings.value.showMonths,
                onCheckedChange = { viewModel.updateShowMonths(it) }
            )
            Text("Monate")
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = timeFormatSettings.value.showWeeks,
                onCheckedChange = { viewModel.updateShowWeeks(it) }
            )
            Text("Wochen")
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = timeFormatSettings.value.showDays,
                onCheckedChange = { viewModel.updateShowDays(it) }
            )
            Text("Tage")
        }

        Text("Benachrichtigungen:")

        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = jubileeNotificationsEnabled.value,
                onCheckedChange = { viewModel.saveJubileeNotificationsEnabled(it) }
            )
            Text("Bei Jubiläen benachrichtigen")
        }

        // This checkbox is independent of the one above and stays enabled when jubilee
        // notifications are off.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = naJubilees.value,
                onCheckedChange = { viewModel.saveNaJubilees(it) }
            )
            Text("Jubiläen wie NA®")
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The "info" route must exist in the navigation graph, or navigate throws
        // IllegalArgumentException.
        Button(
            onClick = { navController.navigate("info") },
            content = { Text("Info") }
        )
    }
}
