/*
 * Hosts the app's Compose UI. onCreate asks once for the notification permission, then builds a
 * navigation graph of four string routes, and the screens' view models share one
 * UserSettingsRepository. MainScreen only reads view-model flows and draws the elapsed time and
 * the next jubilee over an optional background image. SettingsScreen writes back through
 * SettingsViewModel, taking the image from a document picker and the start date from a date
 * dialog. The help and info routes reuse TextScreen with fixed lines, and the companion's
 * composables supply shared top-bar icons.
 */
package de.dranezo.cleantime

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import de.dranezo.cleantime.data.UserSettingsRepository
import de.dranezo.cleantime.ui.CleanTimeViewModel
import de.dranezo.cleantime.ui.SettingsViewModel
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this permission MilestoneWorker's notifications never show on Android 13 and later.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asked only on a fresh start (savedInstanceState null), so a recreated activity, for
            // example after a rotation, does not prompt again. POST_NOTIFICATIONS exists only from
            // API 33, hence the version check.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        // One repository, built from the application context so it holds no reference to the
        // activity, is handed to both view-model factories below.
        val userSettingsRepository = UserSettingsRepository(applicationContext)
        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                // Routes are plain strings. "main" opens first and its settings icon navigates to
                // "settings", from where the tests reach "help" and "info".
                NavHost(navController = navController, startDestination = "main") {
                    composable("main") {
                        // The factory lambda runs only when no CleanTimeViewModel exists yet for
                        // this back-stack entry, so the view model and its flows survive
                        // recomposition and configuration changes.
                        MainScreen(navController, viewModel { CleanTimeViewModel(userSettingsRepository) })
                    }
                    composable("settings") {
                        // Same pattern: a SettingsViewModel scoped to the settings entry, sharing
                        // the repository with the main screen's view model.
                        SettingsScreen(navController, viewModel { SettingsViewModel(userSettingsRepository) })
                    }
                    composable("help") {
                        // HelpScreenBackAction(navController) returns a composable that is invoked
                        // inside TextScreen's navigationIcon slot. Each following line explains
                        // one settings entry.
                        TextScreen("Hilfe", { HelpScreenBackAction(navController)() }, listOf(
                            "Startdatum wählen: der Tag, ab dem die cleane Zeit zählt.",
                            "Hintergrundbild wählen: ein Bild hinter der Anzeige.",
                            "Schriftgröße und Schrift invertieren: Größe und Farbe der Anzeige.",
                            "Zeitanzeige-Optionen: die Einheiten der Anzeige; ohne Monate auch keine Jahre.",
                            "Bei Jubiläen benachrichtigen: eine Benachrichtigung am Tag eines Jubiläums.",
                            "Jubiläen wie NA®: 30, 60 und 90 Tage, 6 und 9 Monate, dann jedes Jahr."
                        ))
                    }
                    composable("info") {
                        // The first line is the app name from resources, the same text
                        // MainScreen's top bar shows.
                        TextScreen("Info", { InfoScreenBackAction(navController)() }, listOf(
                            stringResource(R.string.app_name),
                            "Zählt die cleane Zeit seit dem Startdatum, nennt das nächste Jubiläum " +
                                "und benachrichtigt an Jubiläumstagen."
                        ))
                    }
                }
            }
        }
    }

    /**
     * Being in the companion, these composables are called as MainActivity.TopBarBackIcon() and
     * MainActivity.TopBarHelpIcon() without an activity instance.
     */
    companion object {
        /** The back arrow of the settings, help and info screens' top bars. */
        @Composable
        fun TopBarBackIcon() {
            // The auto-mirrored arrow flips in right-to-left layouts. The description is what
            // accessibility services and the tests' onNodeWithContentDescription("Zurück") find.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
        }

        /** The help button's content: its icon and the word that labels it. */
        @Composable
        fun TopBarHelpIcon() {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // No description on the icon: the Text beside it already gives the button its
                // label.
                Icon(painterResource(R.drawable.help_icon), contentDescription = null)
                Spacer(Modifier.width(4.dp))
                Text("Hilfe")
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MainScreen(navController: NavController, viewModel: CleanTimeViewModel) {
    // elapsedTime and jubileeFlow are collected without an initial value, which Compose allows
    // only for StateFlows, so their current value shows on the first frame.
    val elapsedTime by viewModel.elapsedTime.collectAsState()
    val jubilee by viewModel.jubileeFlow.collectAsState()
    // Until these emit, the first frame uses the given initials: no image, 32 sp and normal
    // colour.
    val backgroundImageUri by viewModel.backgroundImageUriFlow.collectAsState(initial = null)
    val fontSize by viewModel.fontSizeFlow.collectAsState(initial = 32f)
    val invertFontColor by viewModel.invertFontColorFlow.collectAsState(initial = false)
    val context = LocalContext.current
    // An image that can no longer be read is left out rather than failing the screen.
    val background = remember(backgroundImageUri) {
        backgroundImageUri?.let { uri ->
            runCatching {
                // A provider that returns no stream, data BitmapFactory cannot decode, or an
                // exception while opening all end as null. use closes the stream once decoding is
                // done.
                context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()?.asImageBitmap()
        }
    }
    // Inverting draws the text in the theme's background colour instead of onBackground, the
    // colour meant for text on that background.
    val textColor = if (invertFontColor) MaterialTheme.colorScheme.background else MaterialTheme.colorScheme.onBackground
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = { navController.navigate("settings") }) {
                        // The tests find this button by its description "Einstellungen".
                        Icon(Icons.Filled.Settings, contentDescription = "Einstellungen")
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
            background?.let {
                // Crop scales the image to cover the whole box while keeping its aspect ratio, and
                // cuts off whatever overflows.
                Image(it, contentDescription = "Hintergrundbild", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Column(
                Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Line height follows the chosen size at 1.25 times, e.g. 32 sp text gets 40 sp
                // lines. elapsedTime can span several lines, such as 1 Woche and 1 Tag.
                Text(elapsedTime, color = textColor, fontSize = fontSize.sp, lineHeight = (fontSize * 1.25f).sp, textAlign = TextAlign.Center)
                // The jubilee line keeps the theme's default size; only its colour follows the
                // invert setting.
                Text(jubilee, color = textColor, textAlign = TextAlign.Center)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingsScreen(navController: NavController, viewModel: SettingsViewModel) {
    val context = LocalContext.current
    // Plain remember, so an open date dialog is closed again when the activity is recreated.
    val showDatePicker = remember { mutableStateOf(false) }
    // OpenDocument hands back null when the pick is cancelled, and nothing is stored then. The
    // launch itself, with its MIME types, happens wherever imagePickerLauncher is passed.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Keeps the picked image readable after the app restarts.
            context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Stored as the URI's string form, which MainScreen turns back into a Uri with
            // Uri.parse.
            viewModel.saveBackgroundImageUri(uri.toString())
        }
    }
    // SettingsScreenBackAction(navController) returns a composable that is invoked as the
    // navigation icon. actions passes the top bar's RowScope on as this. SettingsScreenContent
    // receives State objects rather than values, so reading each setting's current value happens
    // inside it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Einstellungen") },
                navigationIcon = { SettingsScreenBackAction(navController)() },
                actions = { SettingsScreenTopBarButton(navController)(this) }
            )
        }
    ) { innerPadding ->
        SettingsScreenContent(
            innerPadding = innerPadding,
            modifier = Modifier,
            imagePickerLauncher = imagePickerLauncher,
            viewModel = viewModel,
            navController = navController,
            showDatePicker = showDatePicker,
            fontSize = viewModel.fontSize.collectAsState(),
            invertFontColor = viewModel.invertFontColor.collectAsState(),
            timeFormatSettings = viewModel.timeFormatSettings.collectAsState(),
            jubileeNotificationsEnabled = viewModel.jubileeNotificationsEnabled.collectAsState(),
            naJubilees = viewModel.naJubilees.collectAsState()
        )
    }
    // The dialog is composed outside the Scaffold and only while the flag is set; OK, Abbrechen
    // and dismissing all clear the flag.
    if (showDatePicker.value) {
        // Created inside the if, so each opening starts with no day selected. OK without a choice
        // then saves nothing, because selectedDateMillis is null.
        val datePickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    // The picker gives the chosen day's midnight in UTC; stored is the start of
                    // that day as an ISO local date-time.
                    datePickerState.selectedDateMillis?.let { millis ->
                        val day = Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalDate()
                        // UTC matters: in a zone behind UTC, say UTC−5, reading that midnight in
                        // the system zone would give 19:00 on the previous day. The stored string
                        // is the chosen day followed by T00:00:00.
                        viewModel.saveStartDate(day.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                    }
                    showDatePicker.value = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker.value = false }) { Text("Abbrechen") }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TextScreen(title: String, navigationIcon: @Composable () -> Unit, lines: List<String>) {
    // Each string becomes its own Text, 8 dp apart, in a column that scrolls once the lines
    // outgrow the screen. The Scaffold's inner padding is applied before the 16 dp margin.
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, navigationIcon = navigationIcon) }) { innerPadding ->
        Column(
            Modifier.padding(innerPadding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            lines.forEach { Text(it) }
        }
    }
}
