/*
 * Holds one site account of the signed-in user, with its site, client id and contact details. Only
 * id, parentId, siteId, siteName and clientId must be given, and the address fields default to
 * empty.
 */
package com.weldaza.fma.core.domain

import connect.ConnectUserId

/**
 * One site the signed-in user has a client account at.
 *
 * @property id the link's own id
 * @property parentId the Connect user the link belongs to
 * @property clientId the user's client id at that site
 * @property email the e-mail address the client account has at that site
 */
data class ClientProfile(
    val id: Long,
    val parentId: ConnectUserId,
    val siteId: SiteId,
    val siteName: String,
    val clientId: SubscriberClientId,
    val email: String = "",
    val address: AddressField = AddressField(""),
    val city: AddressField = AddressField(""),
    val state: String = "",
    val country: AddressField = AddressField(""),
) {
    /**
     * Lets ClientProfile(...) be called with the subscriber cache's names. Its parameters differ
     * from the constructor's, so a call resolves by argument names and types, and the profile it
     * returns has empty address fields and state.
     */
    companion object {
        /**
         * The account as the subscriber cache holds it: [identityUserId] is the link's id,
         * [status] the Connect user it belongs to; the cache keeps no site name.
         */
        operator fun invoke(
            identityUserId: Long,
            status: ConnectUserId,
            siteId: SiteId,
            email: String,
            subscriberClientId: SubscriberClientId,
        ): ClientProfile = ClientProfile(
            id = identityUserId,
            parentId = status,
            siteId = siteId,
            siteName = "",
            clientId = subscriberClientId,
            email = email,
        )
    }
}
