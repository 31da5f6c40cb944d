package com.weldaza.fma.util

/**
 * One value to store in the app's global preferences under [key]. The value's type picks how it
 * is stored (Int, Long, Boolean, Float or String); any other value is stored as its text.
 */
data class PreferenceEntry(val key: String, val value: Any?)
