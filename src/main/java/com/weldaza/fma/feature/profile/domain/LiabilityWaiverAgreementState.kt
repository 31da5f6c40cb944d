package com.weldaza.fma.feature.profile.domain

/**
 * Whether the client agreed to the liability waiver: YES, NO, or NOT_ASKED while it was never shown.
 */
enum class LiabilityWaiverAgreementState { YES, NO, NOT_ASKED }
