/*
 * Builds the rows of the settings screen and writes the user's choices back to stored preferences.
 * setInitialState must run first: it fills the list from storage, string arrays and the current
 * notification and calendar permission state, then loads the selected gym in the background. Rows
 * are edited through updateSetting. The save methods map a row's displayed text back to its stored
 * key by position, so each display array must stay aligned with its key array.
 */
package com.weldaza.fma.feature.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.util.LocationPermissionChecker
import storage.SharedPreferencesUserSettingsStorage
import kotlinx.coroutines.launch

internal class SettingsViewModel(
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val sharedPreferencesUserSettingsStorage: SharedPreferencesUserSettingsStorage
) : ViewModel() {

    /**
     * Both stay null until the gym lookup started by setInitialState finishes, and they remain
     * null if no gym is selected.
     */
    val gymName: String?
        get() = _gymName

    val gymId: Long?
        get() = _gymId

    private var _gymName: String? = null

    private var _gymId: Long? = null

    private val mutableSettings = MutableLiveData<List<SettingItem>>(emptyList())

    val settings: LiveData<List<SettingItem>> = mutableSettings

    private suspend fun getBrandInfo() {
        val gym = getSelectedGymInfo.fetchSelectedGymInfo() ?: return

        _gymName = gym.contactInfo.name
        _gymId = gym.siteId
    }

    private fun getCalendarReminderText(context: Context): String? {
        val calendarReminder = sharedPreferencesUserSettingsStorage.getCalendarReminder()
        // A stored 0 means disabled; any other value, such as 30, is passed as the text "30" into
        // the enabled format.
        return if (calendarReminder == 0) {
            context.resources?.getString(R.string.calendar_reminder_disabled)
        } else {
            context.resources?.getString(R.string.calendar_reminder_enabled, calendarReminder.toString())
        }
    }

    private fun getLanguageString(context: Context): String? {
        val languageKeys = context.resources.getStringArray(R.array.language_items)
        // The stored key's position in language_items selects the display name at the same
        // position in language_strings, so both arrays must list languages in the same order.
        val index = languageKeys.toList().indexOfFirst { key ->
            key == sharedPreferencesUserSettingsStorage.getLanguage()
        }

        val languageOptions = context.resources.getStringArray(R.array.language_strings)

        return languageOptions[index]
    }

    fun getLanguageKey(context: Context): String {
        val language = settings.value?.find { setting ->
            setting.option == SettingOption.LANGUAGE
        }?.value

        val languageOptions = context.resources.getStringArray(R.array.language_items)
        val languagesKey = languageOptions.toList()

        // Reverse lookup: the LANGUAGE row's text is found in language_strings, and the key at the
        // same position is returned, e.g. the third display name yields the third key.
        val index = getLanguageStrings(context).indexOfFirst { strings ->
            strings == language
        }

        return languagesKey[index]
    }

    fun getLanguageStrings(context: Context): List<String> {
        return context.resources.getStringArray(R.array.language_strings).toList()
    }

    /**
     * Index 0 is the allowed text and index 1 the not-allowed text; setInitialState selects by
     * that position.
     */
    fun getPermissionAccessOptions(context: Context): List<String?> {
        return listOf(
            context.resources.getString(PermissionAccessType.ALLOWED.title),
            context.resources.getString(PermissionAccessType.NOT_ALLOWED.title)
        )
    }

    fun getCalendarReminderOptions(context: Context): List<String?> {
        val intArray = context.resources?.getStringArray(R.array.settings_calendar_reminder)
        // Sized from settings_calendar_reminder so each display string keeps the position of its
        // raw value, which saveCalendarReminder relies on.
        val list = arrayOfNulls<String>(intArray?.size ?: 0)
        // The first entry is the "disabled" option; the remaining entries format the reminder values.
        if (list.isNotEmpty()) {
            list[0] = context.resources?.getString(R.string.calendar_reminder_disabled)
            if (intArray != null) {
                for (index in 1 until intArray.size) {
                    val value = intArray[index]
                    list[index] = context.resources?.getString(R.string.calendar_reminder_enabled, value)
                }
            }
        }
        return list.toList()
    }

    fun setInitialState(context: Context){
        // Each permission row takes index 1 when its check fails and index 0 otherwise.
        val settings = listOf(
            SettingItem(
                settingType = SettingType.GENERAL,
                option = SettingOption.LANGUAGE,
                value = getLanguageString(context) ?: "",
            ),
            SettingItem(
                settingType = SettingType.GENERAL,
                option = SettingOption.CALENDAR_REMINDER,
                value = getCalendarReminderText(context) ?: "",
            ),
            SettingItem(
                settingType = SettingType.PERMISSIONS,
                option = SettingOption.NOTIFICATIONS,
                value = getPermissionAccessOptions(context)[if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0] ?: ""
            ),
            SettingItem(
                settingType = SettingType.PERMISSIONS,
                option = SettingOption.ACCESS_TO_CALENDAR,
                value = getPermissionAccessOptions(context)[if (!LocationPermissionChecker.isCalendarAllowed(context)) 1 else 0] ?: ""
            )
        )
        // Assigned through value, so this must run on the main thread, and the rows are readable
        // as soon as it returns.
        mutableSettings.value = settings

        viewModelScope.launch {
            getBrandInfo()
        }
    }

    fun saveCalendarReminder(context: Context) {
        val calendarReminder = settings.value?.find { setting ->
            setting.option == SettingOption.CALENDAR_REMINDER
        }?.value

        val calendarReminderOptions = context.resources
            .getStringArray(R.array.settings_calendar_reminder)
        val calendarReminderKeys = calendarReminderOptions.toList()

        // The row's text is located among the formatted options, and the raw entry at that
        // position is stored, e.g. the option at index 2 stores the array's third item.
        val index = getCalendarReminderOptions(context).indexOfFirst { reminder ->
            reminder == calendarReminder
        }

        sharedPreferencesUserSettingsStorage.setCalendarReminder(calendarReminderKeys[index])
    }

    fun saveLanguage(context: Context){
        sharedPreferencesUserSettingsStorage.setLanguage(getLanguageKey(context = context))
    }

    fun updateSetting(option: SettingOption, newValue: String) {
        val currentSettings = mutableSettings.value ?: emptyList()

        val index = currentSettings.indexOfFirst { setting ->
            setting.option == option
        }
        // The matching item is updated in place and the same list is posted again.
        currentSettings[index].value = newValue
        // Because the item was changed in place, settings.value already shows the new text; this
        // post only notifies observers, later, on the main thread.
        mutableSettings.postValue(currentSettings)
    }
}
