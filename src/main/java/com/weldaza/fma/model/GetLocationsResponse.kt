package com.weldaza.fma.model

/**
 * The locations of the signed-in client as the server sends them; [locations] is null when the
 * reply has none.
 */
class GetLocationsResponse(
    val locations: List<Location>? = null,
) : BaseLorreNorResponse()
