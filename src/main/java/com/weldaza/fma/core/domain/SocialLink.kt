package com.weldaza.fma.core.domain

/**
 * A link a location lists on its info page (social network profile or other site).
 */
data class SocialLink(
    val name: String,
    val url: String,
) {
    /** The text shown for the link; the same as [name]. */
    val label: String get() = name
}
