/*
 * Passes through the repository's pending subscriber client profile edit, and its value may be
 * null. The override narrows the FlowUseCase return type to StateFlow, so callers holding this
 * class can read the current value directly and also collect later changes.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepository
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import kotlinx.coroutines.flow.StateFlow

class GetPendingSubscriberClientProfileUpdate(
    private val subscriberClientProfilePendingUpdateRepository: SubscriberClientProfilePendingUpdateRepository,
) : FlowUseCase<Unit, SubscriberClientProfileEditorState?> {

    override fun invoke(params: Unit?): StateFlow<SubscriberClientProfileEditorState?> {
        return subscriberClientProfilePendingUpdateRepository.observePendingUpdate()
    }
}
