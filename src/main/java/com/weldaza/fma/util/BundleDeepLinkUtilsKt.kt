package com.weldaza.fma.util

import android.net.Uri
import android.os.Build
import android.os.Bundle

/**
 * Returns the value of the first `key=value` entry whose text starts with [key], ignoring case.
 */
fun List<String>.getQueryParamValue(key: String): String? {
    // Matches on the entry's prefix and returns the text after the first '=' up to any next '='.
    // "utm_medium=email" gives "email", and "utm_medium" alone gives null.
    return firstOrNull { it.startsWith(key, ignoreCase = true) }?.split("=")?.getOrNull(1)
}

/**
 * Reads the deep link argument and removes it from the bundle.
 */
fun Bundle.getDeepLinkArg(): DeepLinkParser? {
    // Removing the entry after reading makes a second call return null.
    return if (containsKey("deep_link_arg")) {
        // API 33 adds the type-checked getParcelable overload. Older versions need the deprecated
        // untyped one.
        val arg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(
                "deep_link_arg",
                DeepLinkParser::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            getParcelable<DeepLinkParser>("deep_link_arg")
        }
        remove("deep_link_arg")
        arg
    } else {
        null
    }
}

/**
 * Reads the web link argument and removes it from the bundle.
 */
fun Bundle.getWebLinkArg(): Uri? {
    // Same read-once rule and version split as getDeepLinkArg.
    return if (containsKey("web_link_arg")) {
        val arg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(
                "web_link_arg",
                Uri::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            getParcelable<Uri>("web_link_arg")
        }
        remove("web_link_arg")
        arg
    } else {
        null
    }
}
