/*
 * Turns site settings into typed pending-change values for one site, dropping any setting that is
 * incomplete or of an unsupported type.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.SiteSetting
import com.weldaza.fma.core.domain.Appointment2

/**
 * Only these valueType names pass, and any other name makes toSetting return null.
 */
private val supportedTypes = listOf("String", "Boolean", "Int32")

/**
 * The runtime class of value picks the variant: String gives update, Boolean gives delete, Int
 * gives create, and any other class gives null. siteId is stored as siteName.
 */
fun SiteSetting<*>.toSetting(siteId: String): Appointment2? {
    return when {
        (this.value == null) -> null
        (this.name == null) -> null
        (this.valueType == null) -> null
        !supportedTypes.contains(this.valueType) -> null
        (this.value is String) -> Appointment2.PendingChangeUpdate(
            siteName = siteId, settingName = this.name, value = value as String)
        (this.value is Boolean) -> Appointment2.PendingChangeDelete(
            siteName = siteId, settingName = this.name, value = value as Boolean)
        (this.value is Int) -> Appointment2.PendingChangeCreate(
            siteName = siteId, settingName = this.name, value = value as Int)
        else -> null
    }
}

/**
 * Every setting that toSetting rejects is dropped, so the result can be shorter than the input.
 */
fun List<SiteSetting<*>>.toSettings(siteId: String): List<Appointment2> =
    this.mapNotNull { it.toSetting(siteId) }
