package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName

/** The signed-in user's client record at the selected site. */
class GetClientsResponse(
    @SerializedName("Client") val client: Client? = null,
) {
    /** A client of a site: its unique id there. */
    class Client(
        @SerializedName("UniqueId") val uniqueId: Long? = null,
    )
}
