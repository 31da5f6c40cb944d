/*
 * Gson model; expiresIn is primitive, so a missing ExpiresIn reads as 0, not null as in
 * CatalogFeedResponse.
 */
package com.mindbodyonline.android.api.sales.model.pos.packages

import com.google.gson.annotations.SerializedName

/** A catalog feed the server is building: its id, and for how many seconds it stays valid. */
class CatalogFeedReference {
    @SerializedName("CatalogFeedId")
    var catalogFeedId: String? = null

    @SerializedName("ExpiresIn")
    var expiresIn: Int = 0
}
