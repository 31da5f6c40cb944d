package com.weldaza.fma.core.domain

/**
 * One part of a postal address (the street address, the city or the country) as a client's site
 * account holds it; [value] is its text.
 */
@JvmInline
value class AddressField(val value: String)
