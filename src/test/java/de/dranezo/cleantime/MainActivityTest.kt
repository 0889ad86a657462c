/*
 * Drives MainActivity through its Compose tree under Robolectric on a fixed 411 by 891 dp screen.
 * Each test empties the DataStore first and acts on the UI by text, description or toggle index.
 * It then checks the repository's flows or the texts that appear. Saves and flow updates land
 * asynchronously, so the helpers poll for up to about five seconds before asserting.
 */
package de.dranezo.cleantime

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import de.dranezo.cleantime.data.TimeFormatSettings
import de.dranezo.cleantime.data.UserSettingsRepository
import de.dranezo.cleantime.data.dataStore
import java.io.ByteArrayInputStream
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    /**
     * lazy, because the activity exists only once the rule has launched it.
     */
    private val repository by lazy { UserSettingsRepository(composeRule.activity) }

    @Before
    fun clear() = runBlocking { composeRule.activity.dataStore.edit { it.clear() }; Unit }

    /**
     * Up to 50 rounds of idle-wait, check and a 100 ms sleep, about five seconds. return leaves
     * waitFor itself because repeat is inline. A timeout does not fail here; callers assert
     * afterwards.
     */
    private fun waitFor(condition: () -> Boolean) = repeat(50) {
        composeRule.waitForIdle()
        if (condition()) return
        Thread.sleep(100)
    }

    private fun waitForText(text: String) {
        waitFor { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(text).assertExists()
    }

    /**
     * first() reads the value stored at that moment, so polling sees a write once it has landed.
     * On a timeout the final assertEquals reports the last value.
     */
    private fun <T> waitForStored(flow: Flow<T>, expected: T) {
        waitFor { runBlocking { flow.first() } == expected }
        assertEquals(expected, runBlocking { flow.first() })
    }

    private fun openSettings() {
        composeRule.onNodeWithContentDescription("Einstellungen").performClick()
        waitForText("Startdatum wählen")
    }

    /**
     * Indexes all toggleable nodes in tree order, which the tests rely on. By their expectations,
     * 0 inverts the font, 1 is years, 2 to 4 are the other units, and 5 and 6 are the two jubilee
     * switches.
     */
    private fun toggle(index: Int) = composeRule.onAllNodes(isToggleable())[index].performClick()

    @Test
    fun mainScreenShowsTheCountAndTheNextJubilee() {
        // Eight days, with years off by default, reads as one week and one day. The next standard
        // jubilee, 10 days, is two days away, and the launch must also have requested
        // POST_NOTIFICATIONS.
        runBlocking { repository.saveStartDate(LocalDate.now().minusDays(8).atStartOfDay().toString()) }
        waitForText("1 Woche\n1 Tag")
        waitForText("Noch 2 Tage bis 10 Tage")
        assertArrayEquals(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(composeRule.activity).lastRequestedPermission.requestedPermissions
        )
    }

    @Test
    fun mainScreenWithoutStartDateAsksForOne() {
        // With the store emptied there is no start date, so the main screen shows its prompt.
        waitForText("Bitte Start-Datum in den Einstellungen festlegen.")
    }

    @Test
    fun datePickerSavesTheChosenDayAndCancelSavesNothing() {
        openSettings()
        composeRule.onNodeWithText("Startdatum wählen").performClick()
        // Abbrechen must close the dialog and leave the start date unset.
        composeRule.onNodeWithText("Abbrechen").performClick()
        composeRule.waitForIdle()
        assertEquals(0, composeRule.onAllNodesWithText("Abbrechen").fetchSemanticsNodes().size)
        assertNull(runBlocking { repository.startDateFlow.first() })

        composeRule.onNodeWithText("Startdatum wählen").performClick()
        // The node whose text contains " 1, " is taken as day 1 of the month the picker opens on,
        // the current one. Its midnight is the expected stored value.
        composeRule.onNode(hasText(" 1, ", substring = true)).performClick()
        composeRule.onNodeWithText("OK").performClick()
        waitForStored(repository.startDateFlow, LocalDate.now().withDayOfMonth(1).toString() + "T00:00:00")
    }

    @Test
    fun imagePickerStoresAndShowsAPickedImageButNotACancelledPick() {
        openSettings()
        val activity = shadowOf(composeRule.activity)
        composeRule.onNodeWithText("Hintergrundbild wählen").performClick()
        // Robolectric records the launch instead of starting a picker. The intent must ask for an
        // openable document limited to images.
        val cancelled = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, cancelled.action)
        assertArrayEquals(arrayOf("image/*"), cancelled.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        // A cancelled result carries no data, so the callback gets a null URI and nothing is
        // stored.
        activity.receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        composeRule.waitForIdle()
        assertNull(runBlocking { repository.backgroundImageUriFlow.first() })

        val uri = Uri.parse("content://images/picked")
        // Registering a stream lets MainScreen's openInputStream read this URI later.
        shadowOf(composeRule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(64)))
        composeRule.onNodeWithText("Hintergrundbild wählen").performClick()
        // An OK result with the URI goes through takePersistableUriPermission and
        // saveBackgroundImageUri.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitForStored(repository.backgroundImageUriFlow, uri.toString())
        // Back on the main screen, the decoded image must appear under its content description.
        composeRule.onNodeWithContentDescription("Zurück").performClick()
        waitFor { composeRule.onAllNodesWithContentDescription("Hintergrundbild").fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithContentDescription("Hintergrundbild").assertExists()
    }

    @Test
    fun fontSizeSliderAndInvertedFontAreSaved() {
        openSettings()
        // SetProgress moves the slider straight to 50, which the label shows and the repository
        // stores.
        composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(50f) }
        waitForText("Schriftgröße: 50sp")
        waitForStored(repository.fontSizeFlow, 50f)
        toggle(0)
        waitForStored(repository.invertFontColorFlow, true)
        // The switch itself must also show the stored state.
        composeRule.onAllNodes(isToggleable())[0].assertIsOn()
    }

    @Test
    fun unitCheckboxesEachSwitchTheirUnit() {
        openSettings()
        // From the defaults (years off, the rest on), the other three units go off and years goes
        // on last. Had years come first, turning months off would have cleared it again.
        listOf(2, 3, 4, 1).forEach { toggle(it) }
        waitForStored(repository.timeFormatSettingsFlow, TimeFormatSettings(true, false, false, false))
    }

    @Test
    fun notificationSwitchesAreSaved() {
        openSettings()
        // Each switch flips its default: notifications from on to off, NA jubilees from off to on.
        toggle(5)
        toggle(6)
        waitForStored(repository.jubileeNotificationsEnabledFlow, false)
        waitForStored(repository.naJubileesFlow, true)
    }

    @Test
    fun helpAndInfoOpenAndTheirBackButtonsReturn() {
        openSettings()
        // Help and info open from the settings screen. Each Zurück goes back one step, ending on
        // the main screen's prompt.
        composeRule.onNodeWithText("Hilfe").performClick()
        waitForText("Jubiläen wie NA®: 30, 60 und 90 Tage, 6 und 9 Monate, dann jedes Jahr.")
        composeRule.onNodeWithContentDescription("Zurück").performClick()
        composeRule.onNodeWithText("Info").performClick()
        // Info's first line is the app name, expected here as CleanTime.
        waitForText("CleanTime")
        composeRule.onNodeWithContentDescription("Zurück").performClick()
        waitForText("Startdatum wählen")
        composeRule.onNodeWithContentDescription("Zurück").performClick()
        waitForText("Bitte Start-Datum in den Einstellungen festlegen.")
    }
}
