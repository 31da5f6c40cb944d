package requests

import com.android.volley.Request
import com.android.volley.Response
import com.weldaza.fma.model.PKVGetVouchersResponse

/** The member's vouchers at site [siteId] (GET perkville/sites/{siteId}/vouchers). */
class GetVouchersRequest(
    siteId: String?,
    token: String?,
    listener: Response.Listener<PKVGetVouchersResponse>,
    errorListener: Response.ErrorListener,
) : PerkvilleRequest<PKVGetVouchersResponse>(
    Request.Method.GET, "sites/$siteId/vouchers", token, PKVGetVouchersResponse::class.java, listener, errorListener,
)
