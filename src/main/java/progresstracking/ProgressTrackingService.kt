/*
 * Declares the Retrofit call for a client's ranks and the Gson shapes of its reply. Every field is
 * nullable because the API may leave any of them out, and ClientRankMapper supplies defaults when
 * mapping to the domain.
 */
package progresstracking

import com.google.gson.annotations.SerializedName
import com.mindbodyonline.fitmetrix.api.model.param.ClientRankStatusParam
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The progress tracking API: the ranks a client holds at a site. */
interface ProgressTrackingService {
    /**
     * Returns the raw Retrofit Response, so callers check success and a null body themselves.
     */
    @GET("sites/{siteId}/clients/{clientId}/ranks")
    suspend fun getClientRanks(
        @Path("siteId") siteId: String,
        @Path("clientId") clientId: String,
        @Query("includeDetails") includeDetails: Boolean,
        @Query("status") status: ClientRankStatusParam,
    ): Response<ClientRanksResponse>
}

/** The client's ranks as the API sends them; the list may be missing. */
data class ClientRanksResponse(
    @SerializedName("clientRanks") val clientRanks: List<ClientRank>?,
)

/** One rank of a client as the API sends it; any field may be missing. */
data class ClientRank(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("level") val level: Int?,
    @SerializedName("status") val status: ClientRankStatusParam?,
    @SerializedName("details") val details: String?,
)
