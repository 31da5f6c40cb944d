/*
 * Maps the global-settings text for the news section's title to one of two labels and back.
 * Unknown or empty text falls back to Updates, so "LABEL-WHATS-HOT" gives WhatsHot and "" gives
 * Updates.
 */
package com.weldaza.fma.core.data.remote.model

/**
 * The title a site gives its news section, as sent in the global settings ([value]; the updates
 * value is the one WapGlobalSettings uses by default).
 */
enum class WhatsHotLabel(val value: String) {
    /**
     * Also the fixed fallback of toWhatsHotLabel, so any value that matches no entry reads as this
     * label.
     */
    Updates("label-updates"),
    WhatsHot("label-whats-hot"),
}

/**
 * Matches the settings value without regard to case; a value of neither kind gives
 * [WhatsHotLabel.Updates].
 */
fun String.toWhatsHotLabel(): WhatsHotLabel =
    WhatsHotLabel.entries.firstOrNull { it.value.equals(this, ignoreCase = true) } ?: WhatsHotLabel.Updates

/**
 * The settings value of the label, which [toWhatsHotLabel] reads back to the same label.
 */
fun WhatsHotLabel.toLabelString(): String = value
