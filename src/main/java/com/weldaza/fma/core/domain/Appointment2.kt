/*
 * Models typed site settings, each variant holding one value type, and rebuilds a setting from a
 * cache entry's key and raw value. The id key joins siteId and name with a slash, and fromCache
 * splits it at the first slash, so a site id must hold no slash to come back intact, while a name
 * may hold slashes. For example, key "42/allow_waitlist" with value true rebuilds
 * PendingChangeDelete(siteName "42", settingName "allow_waitlist", value true).
 */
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

    /** The setting's value. */
    abstract val payload: Any

    /** The setting's key in the local cache: its site and its name, as "<siteId>/<name>". */
    val id: String get() = "$siteId/$name"

    /** The site that owns the cached setting. */
    val ownerId: String get() = siteId

    /**
     * A text-valued setting; siteName and settingName feed siteId and name, so its id reads
     * "<siteName>/<settingName>".
     */
    data class PendingChangeUpdate(
        val siteName: String,
        val settingName: String,
        val value: String,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
        override val payload: Any get() = value
    }

    /**
     * A yes/no setting; its payload is the boxed Boolean, which the Boolean branch of fromCache
     * matches back to this variant.
     */
    data class PendingChangeDelete(
        val siteName: String,
        val settingName: String,
        val value: Boolean,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
        override val payload: Any get() = value
    }

    /**
     * A whole-number setting that holds an Int only; its payload boxes to an Integer, which is the
     * form fromCache needs to rebuild it.
     */
    data class PendingChangeCreate(
        val siteName: String,
        val settingName: String,
        val value: Int,
    ) : Appointment2() {
        override val siteId: String get() = siteName
        override val name: String get() = settingName
        override val payload: Any get() = value
    }

    /**
     * Builds the setting a cache entry holds back from the entry's key ([id]) and value
     * ([details]); the value's type picks the variant. The entry's state and [startTime] belong to
     * the cache, not to the setting.
     */
    companion object {
        /**
         * The three factories differ only in name: all ignore startTime and give the same setting
         * for the same id and value.
         */
        fun confirmed(id: String, startTime: Long, details: Any): Appointment2 = fromCache(id, details)

        fun cancelled(id: String, startTime: Long, details: Any): Appointment2 = fromCache(id, details)

        fun pending(id: String, startTime: Long, details: Any): Appointment2 = fromCache(id, details)

        /** @throws IllegalArgumentException when the value is not a text, yes/no or whole-number value */
        private fun fromCache(id: String, details: Any): Appointment2 {
            // substringBefore and substringAfter both split at the first slash, so "12/a/b" gives
            // site "12" and name "a/b"; an id with no slash gives the whole id as both the site
            // and the name.
            val siteId = id.substringBefore('/')
            val name = id.substringAfter('/')
            // The runtime type of details picks the variant, so a value stored as another type,
            // such as the Long 5L or a Double, reaches the else branch and throws.
            return when (details) {
                is String -> PendingChangeUpdate(siteName = siteId, settingName = name, value = details)
                is Boolean -> PendingChangeDelete(siteName = siteId, settingName = name, value = details)
                is Int -> PendingChangeCreate(siteName = siteId, settingName = name, value = details)
                else -> throw IllegalArgumentException("Unsupported setting value: $details")
            }
        }
    }
}
