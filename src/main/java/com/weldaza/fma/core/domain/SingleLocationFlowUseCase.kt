/*
 * Turns the stream of selected locations into a stream of one-item lists for callers that expect a
 * list.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** [SingleLocationUseCase2] as a stream: the selected location, again whenever it changes. */
class SingleLocationFlowUseCase(
    private val getSelectedLocation: GetSelectedLocation,
) : FlowUseCase<Unit, List<WapLocationEntity>> {
    /**
     * params is ignored, and each emitted location becomes a new single-element list.
     */
    override fun invoke(params: Unit?): Flow<List<WapLocationEntity>> = getSelectedLocation().map { listOf(it) }
}
