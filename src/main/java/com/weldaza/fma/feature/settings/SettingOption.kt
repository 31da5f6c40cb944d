/*
 * Names each setting row with the string resource for its title. SettingsViewModel matches rows by
 * these values.
 */
package com.weldaza.fma.feature.settings

import com.weldaza.fma.R

internal enum class SettingOption(val title: Int) {
    LANGUAGE(R.string.settings_option_language),
    CALENDAR_REMINDER(R.string.calendar_reminder),
    NOTIFICATIONS(R.string.notifications),
    ACCESS_TO_CALENDAR(R.string.access_to_calendar),
    PRECISE_LOCATION(R.string.precise_location),
}
