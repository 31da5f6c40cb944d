/*
 * Builds the wallet's pass rows by following the selected site and the selected user together.
 * Passes are reloaded from the repository whenever either one changes. flatMapLatest cancels the
 * previous load for each new pair. The repository list is mapped to row states, and an empty list
 * becomes a single empty-state row.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.DataSource2
import app.data.repository.PassRepository
import app.params.FindPassesParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PassesSortOrderEntity
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.presentation.PassState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import request.GetPassesParam

/**
 * The selected user's passes at the selected studio as rows of the wallet's passes list: the
 * active ones, then the inactive ones, each the first page by expiry; one empty row when there is
 * none. A forced refresh waits for the server's list; otherwise the cached passes show while it
 * comes.
 */
class GetPasses(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val passRepository: PassRepository,
) : FlowUseCase<GetPassesParam, List<PassState>> {

    override fun invoke(params: GetPassesParam?): Flow<List<PassState>> {
        // The data source is chosen once per invoke, so a forced refresh applies to every reload
        // of this flow, not just the first.
        val source = if (params?.forceRefresh == true) DataSource2.RemoteSource else DataSource2.CachePolicy()
        // Pairs the latest site id with the latest user id; a change to either one emits a new
        // pair.
        return combine(
            getSelectedLocationSubscriberId(),
            getSelectedIdentityUserId.observe(),
        ) { siteId, userId ->
            siteId to userId
        }.flatMapLatest { (siteId, userId) ->
            if (userId == null) {
                // With no selected user an empty list is emitted, which the final map turns into
                // the single empty-pass row.
                flowOf(emptyList())
            } else {
                // Asks for page 1 with up to PAGE_SIZE passes, inactive ones included, sorted by
                // expiration date with the sort flag set to true.
                passRepository.getPasses(
                    FindPassesParam(
                        siteId = siteId,
                        isIncludeInactive = true,
                        pageNumber = 1,
                        pageSize = PAGE_SIZE,
                        sortOrder = listOf(PassesSortOrderEntity.EXPIRATION_DATE to true),
                        userId = userId.value,
                    ),
                    source,
                )
            }
        }.map { passes ->
            if (passes.isEmpty()) listOf(PassState.EmptyPassState) else passes.map { PassState.PassStateItem(it) }
        }
    }

    private companion object {
        /**
         * Only the first page is requested, so at most 20 passes are loaded for a user.
         */
        const val PAGE_SIZE = 20
    }
}
