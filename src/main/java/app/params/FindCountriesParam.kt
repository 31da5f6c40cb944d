package app.params

import com.weldaza.fma.core.domain.CountriesSortOrderEntity

/**
 * Parameter for finding countries
 *
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 */
data class FindCountriesParam(
    val sortOrder: List<Pair<CountriesSortOrderEntity, Boolean>> = emptyList()
)
