/*
 * Hands out one shared BaseUrlConfig whose url() reads a JVM system property on each call. Setting
 * or clearing that property while the app runs takes effect on the next read.
 */
package config

/**
 * The help-page base URL set for this run. It is read from the JVM system property
 * [FAQ_URL_PROPERTY] on every call, so a test or a stand-in environment can point the help links
 * elsewhere; an empty result tells callers to use their own default.
 */
class BaseUrlConfig private constructor() {

    /** The configured base URL, trimmed, or "" when none is set. */
    fun url(): String = System.getProperty(FAQ_URL_PROPERTY)?.trim().orEmpty()

    companion object {
        const val FAQ_URL_PROPERTY = "fma.faq.url"

        @JvmStatic
        val instance: BaseUrlConfig by lazy { BaseUrlConfig() }
    }
}
