/*
 * Copies StandardIdData's five fields positionally into StandardIdDataModel, so their order must
 * match its constructor.
 */
package domain.extensions

import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.lorrenor.consplat.data.StandardIdData

fun StandardIdData.toModel() = StandardIdDataModel(
    standardId,
    sourcePlatform,
    businessId,
    sourceModel,
    sourceId
)
