package requests

import com.android.volley.Request
import com.android.volley.Response
import com.weldaza.fma.model.PKVGetPerksResponse

/** The perks the program of site [siteId] offers (GET perkville/sites/{siteId}/perks). */
class GetPerksRequest(
    siteId: String?,
    sessionKey: String?,
    listener: Response.Listener<PKVGetPerksResponse>,
    errorListener: Response.ErrorListener,
) : PerkvilleRequest<PKVGetPerksResponse>(
    Request.Method.GET, "sites/$siteId/perks", sessionKey, PKVGetPerksResponse::class.java, listener, errorListener,
)
