package requests

import com.android.volley.Request
import com.android.volley.Response
import com.weldaza.fma.model.GetBalanceResponse

/** The signed-in member's point balance at site [siteId] (GET perkville/sites/{siteId}/balance). */
class GetBalanceRequest(
    siteId: String?,
    sessionKey: String?,
    listener: Response.Listener<GetBalanceResponse>,
    errorListener: Response.ErrorListener,
) : PerkvilleRequest<GetBalanceResponse>(
    Request.Method.GET, "sites/$siteId/balance", sessionKey, GetBalanceResponse::class.java, listener, errorListener,
)
