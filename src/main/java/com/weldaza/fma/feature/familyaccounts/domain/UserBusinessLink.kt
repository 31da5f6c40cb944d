/*
 * Ties an identity user to one subscriber client and site. It is compared by all three fields.
 */
package com.weldaza.fma.feature.familyaccounts.domain

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

data class UserBusinessLink(
	val identityUserId: IdentityUserId,
	val clientId: SubscriberClientId,
	val siteId: SiteId
)
