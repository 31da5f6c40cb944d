package com.weldaza.fma.core.domain

/**
 * One configuration value of a site, as the site settings API lists them. Each variant holds one
 * value type: [PendingChangeUpdate] a text value, [PendingChangeDelete] a yes/no value and
 * [PendingChangeCreate] a whole number.
 */
sealed class Appointment2 {
    /** The site the value belongs to. */
    abstract val siteId: String

    /** The setting's name, unique within its site. */
    abstract val name: String

    data class PendingChangeUpdate(
        val siteName: String,
        val settingName: String,
        val value: String,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
    }

    data class PendingChangeDelete(
        val siteName: String,
        val settingName: String,
        val value: Boolean,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
    }

    data class PendingChangeCreate(
        val siteName: String,
        val settingName: String,
        val value: Int,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
    }
}
