package app.params

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.ProvincesSortOrderEntity

/**
 * Request for the provinces (world regions) of one country
 *
 * @property country the country whose provinces are wanted
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 */
data class WorldRegionRequest(
    val country: Country2,
    val sortOrder: List<Pair<ProvincesSortOrderEntity, Boolean>> = emptyList(),
)
