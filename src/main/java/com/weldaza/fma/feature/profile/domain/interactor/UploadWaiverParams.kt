package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.profile.presentation.WaiverSignature

/**
 * The signed liability waiver to upload for the subscriber client [clientId].
 */
data class UploadWaiverParams(
    val clientId: SubscriberClientId,
    val signature: WaiverSignature,
)
