/*
 * Wraps the signed-in client's visit count in an Accomplishments value, mapping each count the
 * counting flow emits one to one. The params are ignored.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The signed-in client's statistics (the client statistics API's view): so far the number of
 * visits, counted from the client's visits.
 */
class GetAccomplishments(
    private val getVisitsCount: GetSignedInLanriRiaCount,
) : FlowUseCase<Unit, GetAccomplishments.Accomplishments> {

    /**
     * For now it carries only the visit count.
     */
    data class Accomplishments(val visitsCount: Int)

    override fun invoke(params: Unit?): Flow<Accomplishments> =
        getVisitsCount().map { Accomplishments(visitsCount = it) }
}
