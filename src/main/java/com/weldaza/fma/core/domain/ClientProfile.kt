package com.weldaza.fma.core.domain

import connect.ConnectUserId

/**
 * One site the signed-in user has a client account at.
 *
 * @property id the link's own id
 * @property parentId the Connect user the link belongs to
 * @property clientId the user's client id at that site
 */
data class ClientProfile(
    val id: Long,
    val parentId: ConnectUserId,
    val siteId: SiteId,
    val siteName: String,
    val clientId: SubscriberClientId,
)
