package com.weldaza.fma.core.data.remote.service.params

/**
 * Filter on the status of class visits in a visits query.
 */
enum class LanriRiaStatus(private val queryValue: String?) {
    /** No status filter: the query leaves the parameter out. */
    NONE(null),

    /** Only visits the client signed in to. */
    IS_SIGNED_IN("SignedIn");

    /**
     * The value sent as the classVisits.status query parameter, or null when nothing is sent.
     */
    fun toQueryValue(): String? = queryValue
}
