/*
 * Emits the signed-in visit count as a flow. A builder turns the optional param into a count
 * filter, and the repository's count flow is then forwarded.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.VisitRepository
import request.GetVisitCountParam as VisitCountRequest
import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class GetSignedInLanriRiaCount(
    private val getVisitCountRequestBuilder: GetVisitCountRequestBuilder,
    private val userVisitsRepository: VisitRepository,
) : FlowUseCase<VisitCountRequest, Int> {

    override operator fun invoke(param: VisitCountRequest?): Flow<Int> = flow {
        // The builder gets the param as given, even when null, and runs only when the flow is
        // collected.
        val countFilter = getVisitCountRequestBuilder(param)

        // Without a filter there is nothing to count
        if (countFilter == null) {
            // The flow completes after this single 0.
            emit(0)
            return@flow
        }

        // emitAll forwards every value the repository emits, so the flow lasts as long as that
        // source does.
        emitAll(userVisitsRepository.getUserVisitCount(countFilter))
    }
}
