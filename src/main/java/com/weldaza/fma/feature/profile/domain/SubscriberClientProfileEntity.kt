/*
 * Bundles a user's business link, subscriber profile, connect profile and optional check-in id,
 * and derives ids and a parsed profile image URL from them.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

data class SubscriberClientProfileEntity(
    val businessLink: UserBusinessLink,
    val subscriberClientProfile: SubscriberProfile,
    val connectUserProfile: ConnectUserProfile,
    val subscriberClientCheckInId: SubscriberClientCheckInId?,
) {
    /**
     * These are body properties, so equals and hashCode ignore them; copy() recomputes them from
     * the new link.
     */
    val subscriberClientId: SubscriberClientId = businessLink.clientId
    val identityUserId: IdentityUserId = businessLink.identityUserId
    val siteId: SiteId = businessLink.siteId

    /**
     * Null when the image URL is not a valid http or https URL.
     */
    val profileUrl: HttpUrl? = connectUserProfile.profileImageUrl.toHttpUrlOrNull()
}
