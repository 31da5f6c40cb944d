/*
 * Builds the profile editor state for the currently selected subscriber client. It loads that
 * profile, then resolves its region, referral type and gender against lookup lists and passes all
 * three to toEditorState. A missing profile yields the request's empty editor state, and a failed
 * load rethrows its error.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import mapper.findByName
import mapper.findByNameIgnoreCase
import app.mapper2.toEditorState
import params.RequiredInfoRequest
import params.UserRegionRequest
import app.profile.ActionResult
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

class GetSelectedSubscriberClientProfileEditorState(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getUserRegion: GetUserRegion,
    private val getGenderOptions: GetGenderOptions,
    private val getReferralTypes: GetReferralTypes,
) : UseCase2<RequiredInfoRequest, SubscriberClientProfileEditorState> {

    private suspend fun getGender(
        subscriberProfile: SubscriberProfile,
        request: RequiredInfoRequest,
    ): GenderOption? {
        val gender = subscriberProfile.gender
        // An empty gender returns null before any gender options are fetched, so no lookup call is
        // made.
        if (gender.isEmpty()) {
            return null
        }

        val options = getGenderOptions(request.genderOptionsParam)
        // A gender not among the known options is kept as a plain entry
        return options
            .findByNameIgnoreCase(gender)
            ?: GenderOption(
                id = 0,
                siteId = 0,
                name = gender,
                false,
                false,
            )
    }

    private suspend fun getReferredBy(
        subscriberProfile: SubscriberProfile,
    ): ReferralType? {
        val referredBy = subscriberProfile.referredBy
        // An empty value means no referral and no call to getReferralTypes.
        if (referredBy.isEmpty()) {
            return null
        }

        // An unmatched name still yields a ReferralType built from that name alone, so the stored
        // value is not dropped.
        return getReferralTypes()
            .findByName(referredBy)
            ?: ReferralType(name = referredBy)
    }

    override suspend operator fun invoke(param: RequiredInfoRequest?): SubscriberClientProfileEditorState {
        // A null param falls back to a default RequiredInfoRequest, whose requiredFields and
        // genderOptionsParam then drive the lookups below.
        val request = param ?: RequiredInfoRequest()

        // ClientError rethrows the stored throwable, so the caller sees a load failure as an
        // exception rather than an empty state.
        val subscriberProfile = when (val subscriberClientProfile = getSelectedSubscriberClientProfile()) {
            is ActionResult.ClientData -> subscriberClientProfile.profile.subscriberClientProfile
            is ActionResult.ClientError -> throw subscriberClientProfile.throwable
            // With no selected profile, this returns early with the request's empty editor state
            // and skips the region, referral and gender lookups.
            ActionResult.UseCaseEmpty, null -> return request.emptyEditorState()
        }

        val userRegion = getUserRegion(
            UserRegionRequest(
                subscriberProfile = subscriberProfile,
                requiredInfoConfig = request.requiredFields,
            ),
        )
        // The three lookups run one after another in this coroutine, not concurrently.
        val referredBy = getReferredBy(subscriberProfile)
        val gender = getGender(subscriberProfile, request)

        return subscriberProfile.toEditorState(
            region = userRegion,
            referredBy = referredBy,
            gender = gender,
        )
    }
}
