package com.weldaza.fma.feature.book

import androidx.compose.runtime.Composable
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarSource
import mapper.AvatarMapper

class StaffIconAvatarContent(private val fragment: ClassDetailFragment) {
    @Composable
    operator fun invoke() {
        // A null staff value still renders an Avatar, built from null data rather than skipped.
        val staffMember = ClassDetailFragment.getViewModelFor(fragment).classDetails().staff().value
        Avatar(
            source = AvatarSource.AvatarModel(staffMember?.let { AvatarMapper.toAvatarData(it) }),
        )
    }
}
