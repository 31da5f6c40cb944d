package requests

import com.android.volley.Request
import com.android.volley.Response
import com.weldaza.fma.model.PKVRedeemPointsResponse

/** Spends the member's points on perk [perkId] (POST perkville/sites/{siteId}/perks/{perkId}/redeem). */
class RedeemPointsRequest(
    siteId: String?,
    token: String?,
    perkId: String,
    listener: Response.Listener<PKVRedeemPointsResponse>,
    errorListener: Response.ErrorListener,
) : PerkvilleRequest<PKVRedeemPointsResponse>(
    Request.Method.POST, "sites/$siteId/perks/$perkId/redeem", token, PKVRedeemPointsResponse::class.java, listener, errorListener,
)
