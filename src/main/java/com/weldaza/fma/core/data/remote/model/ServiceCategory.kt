package com.weldaza.fma.core.data.remote.model

/**
 * A category of what a site sells, as the pricing-option list loads it: its [id] (null for none),
 * the [name] it shows and its program type. [isAllServices] marks the stand-in category of a list
 * opened for one class, appointment or schedule; [isAutopay] the entry of the site's contracts.
 */
data class ServiceCategory(
    val id: Int?,
    val name: String,
    val programType: String,
    val isAllServices: Boolean,
    val isAutopay: Boolean,
    val hasContracts: Boolean,
)
