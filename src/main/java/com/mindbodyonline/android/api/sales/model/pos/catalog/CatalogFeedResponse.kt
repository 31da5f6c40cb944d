/*
 * Holds one feed page with the moment it was read, so callers can tell whether the server is still
 * building the feed and when to fetch it again. An expiration from setExpirationTime wins;
 * otherwise the getter derives a new Calendar from expiresIn on each read, or null when expiresIn
 * is null.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * One page of a catalog feed: the items and packages for sale, where the page starts ([skip]) and
 * how many it holds at most ([top]). While the server still builds the feed its status is
 * "Pending" and the page has no items yet.
 */
class CatalogFeedResponse {
    @SerializedName("CatalogFeedId")
    var catalogFeedId: String? = null

    @SerializedName("Status")
    var status: String? = null

    @SerializedName("Skip")
    var skip: Int = 0

    @SerializedName("Top")
    var top: Int = 0

    @SerializedName("Items")
    var items: List<CatalogItemOrPackageContainer>? = null

    /** For how many seconds from the answer the feed stays valid. */
    @SerializedName("ExpiresIn")
    var expiresIn: Int? = null

    /**
     * Set when the object is built, which during Gson parsing is when the reply is read; transient
     * keeps it out of JSON.
     */
    @Transient
    private val receivedAt: Long = System.currentTimeMillis()

    /** When the feed stops being valid: as [setExpirationTime] set it, else [expiresIn] after the answer. */
    @Transient
    var expirationDate: Calendar? = null
        get() = field ?: expiresIn?.let { seconds ->
            Calendar.getInstance().apply { timeInMillis = receivedAt + (seconds - EXPIRY_MARGIN_SECONDS) * 1000L }
        }

    fun requestPending(): Boolean = status.equals(STATUS_PENDING, ignoreCase = true)

    /** The feed expires [expiresInSeconds] from now, less a [marginSeconds] safety margin. */
    fun setExpirationTime(expiresInSeconds: Int, marginSeconds: Int) {
        // Counts from this call, not from receivedAt as the getter's derived value does.
        expirationDate = Calendar.getInstance().apply { add(Calendar.SECOND, expiresInSeconds - marginSeconds) }
    }

    companion object {
        const val STATUS_PENDING = "Pending"
        /**
         * Subtracted from the server lifetime: ExpiresIn 300 gives an expiration 270 seconds after
         * receivedAt.
         */
        private const val EXPIRY_MARGIN_SECONDS = 30
    }
}
