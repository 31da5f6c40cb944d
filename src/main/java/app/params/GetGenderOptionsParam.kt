package app.params

import com.weldaza.fma.feature.profile.domain.interactor.GenderOptionParam

/**
 * Parameter for getting gender options.
 *
 * @property includeInactive whether to include inactive gender options
 * @property includeSystem whether to include system gender options
 * @property forceRefresh whether to force a refresh of the options
 * @property fallbackGenderOptionParam param used to build fallback gender options
 */
data class GetGenderOptionsParam(
    val includeInactive: Boolean = false,
    val includeSystem: Boolean = true,
    val forceRefresh: Boolean = false,
    val fallbackGenderOptionParam: GenderOptionParam = GenderOptionParam()
)
