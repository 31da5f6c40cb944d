/*
 * Requests a client's ranks at a site. By default it includes details and asks for Active status.
 */
package request

import com.mindbodyonline.fitmetrix.api.model.param.ClientRankStatusParam

data class GetClientRanksParam(
    val clientId: String,
    val siteId: String,
    val includeDetails: Boolean = true,
    val status: ClientRankStatusParam = ClientRankStatusParam.Active,
)
