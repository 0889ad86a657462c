/*
 * Exposes stored user settings to the UI as StateFlows and writes changes back through the
 * repository. Each read value comes from a repository flow turned into a StateFlow that holds a
 * default until the repository first emits. Each write method starts a coroutine in viewModelScope
 * that forwards one value to the matching repository call, so a write still running is cancelled
 * when the view model is cleared.
 */
package de.dranezo.cleantime.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.dranezo.cleantime.data.TimeFormatSettings
import de.dranezo.cleantime.data.UserSettingsRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(private val userSettingsRepository: UserSettingsRepository) : ViewModel() {

    /**
     * Until the repository emits, all four units count as shown. WhileSubscribed(5000) keeps
     * collecting for five seconds after the last collector leaves, so a short gap such as a
     * configuration change does not restart the upstream flow.
     */
    val timeFormatSettings: StateFlow<TimeFormatSettings> = userSettingsRepository.timeFormatSettingsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), TimeFormatSettings(
            showYears = true,
            showMonths = true,
            showWeeks = true,
            showDays = true
        ))

    /**
     * Holds 32f until the stored size arrives, so the first frame may briefly use this size.
     */
    val fontSize = userSettingsRepository.fontSizeFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 32f)

    val jubileeNotificationsEnabled = userSettingsRepository.jubileeNotificationsEnabledFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)


    val invertFontColor = userSettingsRepository.invertFontColorFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val naJubilees = userSettingsRepository.naJubileesFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * No flow here exposes the start date or background image, so these saves return nothing to
     * the UI through this class.
     */
    fun saveStartDate(date: String) {
        viewModelScope.launch {
            userSettingsRepository.saveStartDate(date)
        }
    }

    fun saveBackgroundImageUri(uri: String) {
        viewModelScope.launch {
            userSettingsRepository.saveBackgroundImageUri(uri)
        }
    }

    fun saveFontSize(size: Float) {
        viewModelScope.launch {
            userSettingsRepository.saveFontSize(size)
        }
    }

    fun saveJubileeNotificationsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.saveJubileeNotificationsEnabled(enabled)
        }
    }

    fun saveInvertFontColor(inverted: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.saveInvertFontColor(inverted)
        }
    }

    fun saveNaJubilees(enabled: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.saveNaJubilees(enabled)
        }
    }

    /**
     * Each update changes one unit flag. The new value reaches timeFormatSettings only when the
     * repository flow emits it again.
     */
    fun updateShowYears(show: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.updateShowYears(show)
        }
    }

    fun updateShowMonths(show: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.updateShowMonths(show)
        }
    }

    fun updateShowWeeks(show: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.updateShowWeeks(show)
        }
    }

    fun updateShowDays(show: Boolean) {
        viewModelScope.launch {
            userSettingsRepository.updateShowDays(show)
        }
    }
}
