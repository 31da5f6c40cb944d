package com.weldaza.fma.core.data.cache.entities

/**
 * A cached tab row, read back as a domain tab; the same row as [SubscriberTabEntity].
 */
typealias TabEntity = SubscriberTabEntity
