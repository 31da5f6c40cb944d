/*
 * Use case that passes its data-source choice straight to the user identity repository and returns
 * the related users' profiles.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.DataSource2
import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

/**
 * The users related to the signed-in one (family members it may act for); [DataSource2] as the
 * repository takes it, null for cache first.
 */
class GetRelatedUserIdentityInfo(
    private val relatedUserIdentityInfoRepository: UserIdentityRepository,
) : UseCase2<DataSource2, List<UserIdentityInfo.ProfileData>?> {
    /**
     * A null param is passed through as it is rather than rejected.
     */
    override suspend fun invoke(params: DataSource2?): List<UserIdentityInfo.ProfileData>? =
        relatedUserIdentityInfoRepository.getUserIdentityList(params)
}
