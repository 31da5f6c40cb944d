/*
 * Gives the fixed platform name that API clients report.
 */
package platform

/**
 * The platform this build runs on, as API clients report it.
 */
object PlatformInfo {
    fun platformName(): String = "Android"
}
