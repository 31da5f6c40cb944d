package com.weldaza.fma.core.data.cache.entities

/**
 * A cached client account of the signed-in user at one site, as the subscriber cache mappers
 * write and read it.
 *
 * @property id the account link's own id
 * @property status the Connect user the account belongs to
 * @property clientId the client's id at that site
 */
data class SubscriberEntity(
    val id: Long,
    val status: String = "",
    val siteId: Int = 0,
    val email: String = "",
    val clientId: String = "",
    val address: String = "",
    val city: String = "",
    val state: String = "",
    val country: String = "",
)
