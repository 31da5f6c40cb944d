/*
 * Maps each global-settings emission to one visit-count status: Empty when the count display is
 * off or the count is not positive, otherwise Count, reading only the first value from a count
 * source chosen by a development flag.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.lanriria.LanriRiaQuery
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.ClassCountStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@StabilityInferred(parameters = 0)
class GetVisitsCountState(
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val getVisitsCount: GetSignedInLanriRiaCount,
    private val getAccomplishments: GetAccomplishments,
) : FlowUseCase<LanriRiaQuery?, ClassCountStatus> {

    override fun invoke(param: LanriRiaQuery?): Flow<ClassCountStatus> = flow {
        getWapGlobalSettings().collect { globalSettings ->
            if (globalSettings?.showVisitClassCount != true) {
                emit(ClassCountStatus.Empty)
                // Returning from the collect lambda ends only this emission, so later settings
                // updates are still handled.
                return@collect
            }
            val count = if (DevelopmentFlags.CLIENT_STATISTICS_API.isEnabled) {
                getAccomplishments.invoke().first().visitsCount
            } else {
                getVisitsCount().first().toInt()
            }
            // A count of 0, or a negative one, maps to Empty, so Count always holds a positive
            // number.
            val value = if (count > 0){
                ClassCountStatus.Count(count)
            } else {
                ClassCountStatus.Empty
            }
            emit(value)
        }
    }
}
