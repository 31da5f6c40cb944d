package com.weldaza.fma.core.domain

/**
 * What a site's subscriber gateway tells about the signed-in user at that site.
 *
 * @property hasConsumerIdentity true when the user's identity account is linked to the site
 */
data class SubscriberInfo(
    val hasConsumerIdentity: Boolean,
)
