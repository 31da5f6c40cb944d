/*
 * Answers permission questions with ContextCompat.checkSelfPermission, and lists the permissions
 * to request. It also keeps the user's last answer to the app's own location prompt. Location
 * counts as granted with either coarse or fine. Background location is a separate grant only from
 * API 29, so older devices fall back to the foreground check. Calendar access needs both read and
 * write. The stored choice lives in the PreferenceWriter preference file.
 */
package com.weldaza.fma.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Answers which location and calendar permissions the app holds, and keeps the user's last answer
 * to the app's own location prompt (see [getStored] / [store]).
 */
object LocationPermissionChecker {

    /**
     * Stored in the shared PreferenceWriter file, so the key carries the class name to keep it
     * apart from other entries.
     */
    private const val PREFS_KEY_LOCATION_CHOICE = "LocationPermissionChecker.LOCATION_CHOICE"

    @JvmStatic
    val calendarPermission: String = Manifest.permission.WRITE_CALENDAR

    @JvmStatic
    val calendarPermissions: Array<String> =
        arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    /**
     * The single place that compares a permission against PERMISSION_GRANTED.
     */
    private fun granted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Coarse or precise location is granted. */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    @JvmStatic
    fun hasPreciseLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Location in the background: part of the location grant before API 29, its own one after. */
    @JvmStatic
    fun hasBackgroundLocationPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29, background location is its own permission.
            granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            // Before API 29, any location grant also covers the background.
            hasLocationPermission(context)
        }

    @JvmStatic
    fun isGranted(context: Context): Boolean = hasLocationPermission(context)

    @JvmStatic
    fun hasPermission(context: Context): Boolean = hasLocationPermission(context)

    @JvmStatic
    fun isPreciseLocationAllowed(context: Context): Boolean = hasPreciseLocationPermission(context)

    /** Geofences need the location in the background. */
    @JvmStatic
    fun isGeofencingAllowed(context: Context): Boolean =
        hasLocationPermission(context) && hasBackgroundLocationPermission(context)

    /**
     * Both read and write must be granted: writing needs read as well, because writableCalendarId
     * queries the calendars first.
     */
    @JvmStatic
    fun hasCalendarPermission(context: Context): Boolean = calendarPermissions.all { granted(context, it) }

    @JvmStatic
    fun isCalendarAllowed(context: Context): Boolean = hasCalendarPermission(context)

    @JvmStatic
    fun requestablePermissions(): Array<String> = calendarPermissions

    @JvmStatic
    fun rationalePermission(): String = calendarPermission

    /**
     * Before API 29 there is no background permission, so fine location is named instead.
     */
    @JvmStatic
    fun backgroundPermission(): String =
        if (Build.VERSION.SDK_INT >= 29) Manifest.permission.ACCESS_BACKGROUND_LOCATION
        else Manifest.permission.ACCESS_FINE_LOCATION

    /** The user's stored answer to the app's location prompt; null when never asked. */
    @JvmStatic
    fun getStored(context: Context): Boolean? {
        val prefs = context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
        // contains tells "never asked" (null) apart from a stored false; the default false is
        // never returned for an absent key.
        return if (prefs.contains(PREFS_KEY_LOCATION_CHOICE)) prefs.getBoolean(PREFS_KEY_LOCATION_CHOICE, false) else null
    }

    @JvmStatic
    fun store(context: Context, allowed: Boolean) {
        // apply writes asynchronously, but a getStored call right after already sees the new value
        // in memory.
        context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(PREFS_KEY_LOCATION_CHOICE, allowed).apply()
    }
}
