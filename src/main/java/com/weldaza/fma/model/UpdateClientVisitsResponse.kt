package com.weldaza.fma.model

/**
 * The visits a check-in changed, as the server sends them back.
 */
class UpdateClientVisitsResponse(
    val visits: List<Visit> = emptyList(),
) : BaseLorreNorResponse()
