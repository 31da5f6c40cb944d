/*
 * A perks enrollment request: a POST built on PerkvilleRequest whose answer is parsed as
 * PKVAddClientResponse.
 */
package network

import com.android.volley.Request
import com.android.volley.Response
import com.weldaza.fma.model.PKVAddClientResponse
import requests.PerkvilleRequest

/** Joins client [clientId] to the studio's perks program (POST perkville/clients/{clientId}/subscription). */
class SubscribeRequest(
    clientId: String,
    token: String?,
    listener: Response.Listener<PKVAddClientResponse>,
    errorListener: Response.ErrorListener,
) : PerkvilleRequest<PKVAddClientResponse>(
    Request.Method.POST, "clients/$clientId/subscription", token, PKVAddClientResponse::class.java, listener, errorListener,
) {
    /**
     * Sends through the base class's execute; the outcome arrives through the listeners given to
     * the constructor.
     */
    fun start() = execute()
}
