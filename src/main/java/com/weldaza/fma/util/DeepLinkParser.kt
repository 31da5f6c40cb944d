/*
 * Wraps a deep-link Uri and reads values out of it: numeric ids taken from the path segment after
 * a marker word, a referrer with UTM fields from the query, and a tab name. It travels between
 * components as a Parcelable that writes only the uri, and two instances are equal when their uris
 * are equal.
 */
package com.weldaza.fma.util

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.weldaza.fma.core.feature.navigation.data.ReferrerData

class DeepLinkParser(val uri: Uri) : Parcelable {

    fun getAppointmentId(): Long {
        return try {
            // A missing marker, a marker with no following segment, or non-numeric text all give
            // 0, which hasAppointment and hasClass treat as absent.
            getPathSegmentAfter("appointment")?.toLong() ?: 0L
        } catch (ex: Exception) {
            0L
        }
    }

    fun getClassId(): Long {
        return try {
            getPathSegmentAfter("class")?.toLong() ?: 0L
        } catch (ex: Exception) {
            0L
        }
    }


    fun getLocationId(): Long {
        return try {
            getPathSegmentAfter("locationId")?.toLong() ?: 0L
        } catch (ex: Exception) {
            0L
        }
    }

    fun getSiteId(): Long {
        return try {
            getPathSegmentAfter("siteId")?.toLong() ?: 0L
        } catch (ex: Exception) {
            0L
        }
    }

    fun hasAppointment(): Boolean {
        return uri.path?.contains("appointment") == true && getAppointmentId() != 0L
    }

    fun hasClass(): Boolean {
        // The substring check also matches words such as "classes", but the id lookup still needs
        // an exact "class" segment followed by a number.
        return uri.path?.contains("class") == true && getClassId() != 0L
    }

    /**
     * Extracts the referrer info from uri query parameters and returns a
     * [ReferrerData] object with all the grabbed info.
     * If no referrer query parameter is found, returns null.
     */
    fun parseReferrer(): ReferrerData? {
        val referrer = uri.getQueryParameter("referrer")?.let { Uri.decode(it) }
        return referrer?.let {
            // The decoded referrer is itself a query string; for "utm_source=abc&utm_medium=cpc",
            // utmSource becomes "abc" and utmCampaign stays null.
            val queryParams = it.split("&")
            ReferrerData(
                referrer = it,
                utmCampaign = queryParams.getQueryParamValue("utm_campaign"),
                utmSource = queryParams.getQueryParamValue("utm_source"),
                utmMedium = queryParams.getQueryParamValue("utm_medium"),
            )
        }
    }

    /**
     * Returns the first known tab name found in the query's tab value,
     * if the query has a `tab=` parameter.
     */
    fun getTab(): String? {
        val query = uri.query
        return if (query?.contains("tab=") == true) {
            // Any listed name appearing in the tab value matches, checked in TAB_NAMES order.
            val tab = uri.getQueryParameter("tab")
            // For tab=bookings, "book" matches first and is returned.
            TAB_NAMES.find { tab?.contains(it) == true }
        } else {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepLinkParser) return false
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "DeepLink(uri=$uri)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
    }

    //Helper methods
    private fun getPathSegmentAfter(segment: String): String? {
        // For the path /class/42 the split gives "", "class", "42"; the first "class" is at index
        // 1, so "42" is returned, while /class alone returns null.
        val pathSegments = uri.path?.split("/") ?: emptyList<String>()
        val index = if (pathSegments.contains(segment)) {
            pathSegments.indexOf(segment)
        } else {
            null
        }
        return index?.let {
            return@let if (it + 1 < pathSegments.size) pathSegments[it + 1] else null
        }
    }

    class DeepLinkCreator : Parcelable.Creator<DeepLinkParser> {

        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): DeepLinkParser {
            // Reads back the uri written by writeToParcel; the !! throws if the parcel holds null
            // there.
            return DeepLinkParser(parcel.readParcelable(DeepLinkParser::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<DeepLinkParser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkParser> = DeepLinkCreator()

        private val TAB_NAMES = listOf("home", "book", "buy", "video", "profile", "more")
    }
}
