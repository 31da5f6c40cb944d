/*
 * Groups setting rows into general and permission sections, each with a title string resource.
 */
package com.weldaza.fma.feature.settings

import com.weldaza.fma.R

internal enum class SettingType(val title: Int) {
    GENERAL(R.string.settings_type_general),
    PERMISSIONS(R.string.permissions)
}
