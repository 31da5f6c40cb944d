package com.weldaza.fma.feature.settings

/**
 * A row of the settings screen: the [option] it sets, the section ([settingType]) it is listed
 * under and the value shown for it, as display text.
 */
internal data class SettingItem(
    val settingType: SettingType,
    val option: SettingOption,
    var value: String,
)
