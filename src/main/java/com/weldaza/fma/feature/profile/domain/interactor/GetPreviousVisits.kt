/*
 * Builds a visits request from the filter and passes on the repository's pages for it.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.VisitRepository
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.VisitPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import visitfilter.VisitFilter

/**
 * The page of the user's past visits the filter asks for; an empty page when no user is
 * selected.
 */
class GetPreviousVisits(
    private val getVisitsRequestBuilder: GetVisitsRequestBuilder,
    private val userVisitsRepository: VisitRepository,
) : FlowUseCase<VisitFilter, VisitPage<VisitEntity>> {

    /**
     * When the builder returns null, the flow emits one empty page. Otherwise every page the
     * repository flow emits is passed on.
     */
    override fun invoke(params: VisitFilter?): Flow<VisitPage<VisitEntity>> = flow {
        getVisitsRequestBuilder(params)
            ?.let { emitAll(userVisitsRepository.getUserVisits(it)) }
            ?: emit(VisitPage(emptyList()))
    }
}
