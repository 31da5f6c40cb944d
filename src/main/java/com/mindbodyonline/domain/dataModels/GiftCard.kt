/*
 * A mutable holder whose fields are all text except userId, and every field is null until set.
 */
package com.mindbodyonline.domain.dataModels

/** A gift card the client entered at checkout, kept for later purchases at the same business. */
class GiftCard {
    var name: String? = null
    var number: String? = null
    var amount: String? = null
    var balance: String? = null
    var siteID: String? = null
    var businessName: String? = null
    var userId: Int? = null
}
