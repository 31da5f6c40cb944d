package app.params

import com.weldaza.fma.core.domain.GenderOptionSortOrderEntity

/**
 * Parameter for finding the gender options of a site
 *
 * @property id the site id the options belong to
 * @property includeInactive whether to include inactive gender options
 * @property includeSystem whether to include system gender options
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 * @property key the option's key, as a picker sends it back
 * @property label the option's text, as a picker shows it
 * @property value the option's value
 */
data class GenderOptionsDraft(
    val id: Int,
    val includeInactive: Boolean,
    val includeSystem: Boolean,
    val sortOrder: List<Pair<GenderOptionSortOrderEntity, Boolean>>,
    val key: String = "",
    val label: String = "",
    val value: String = "",
)
