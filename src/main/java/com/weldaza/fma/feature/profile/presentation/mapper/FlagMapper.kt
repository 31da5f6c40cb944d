package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.MembershipState
import com.weldaza.fma.feature.profile.presentation.ToggleState

/**
 * Maps a nullable [MembershipState] to a presentation [ToggleState]; null maps to `false`.
 */
internal fun MembershipState?.toFlag(): ToggleState = ToggleState(this?.isEnabled() ?: false)
