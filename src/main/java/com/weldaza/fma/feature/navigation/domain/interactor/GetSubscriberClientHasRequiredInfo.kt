/*
 * Gathers three facts about the selected subscriber client into a RequiredInfoResult: whether its
 * profile editor state passes validation, whether the card-on-file requirement is met, and the
 * allow-create-profile setting. The request parameter goes only to the profile editor state
 * lookup. The other inputs come from parameterless use cases.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import clientstate.RequiredInfoResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.domain.interactor.GetClientHasCardOnFile
import com.weldaza.fma.feature.book.domain.interactor.LocationEnabledCheck
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId
import com.weldaza.fma.feature.profile.domain.interactor.GetAllowCreateSubscriberClientProfileSetting
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedRelatedProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import params.RequiredInfoRequest

class GetSubscriberClientHasRequiredInfo(
    private val getSelectedSubscriberClientProfileEditorState: GetSelectedSubscriberClientProfileEditorState,
    private val getIsBillingInfoRequired: LocationEnabledCheck,
    private val getClientHasCardOnFile: GetClientHasCardOnFile,
    private val validator: ProfileEditorValidator,
    private val getAllowCreateSubscriberClientProfileSetting: GetAllowCreateSubscriberClientProfileSetting,
    private val getSelectedRelatedIdentityUserId: GetCurrentUserId,
    private val getSelectedUserProfileType: GetSelectedRelatedProfileType
) : UseCase2<RequiredInfoRequest, RequiredInfoResult> {

    override suspend fun invoke(param: RequiredInfoRequest?): RequiredInfoResult {
        // The profile counts as complete only when lenient validation reports VALID. That
        // validation uses the editor state and the selected related profile type, and any other
        // validation state makes it false.
        val isProfileComplete = validator.validate(
            getSelectedSubscriberClientProfileEditorState(param),
            ProfileFieldValidator.ValidationMode.LENIENT,
            getSelectedUserProfileType()
        ).validationState() == SubscriberClientProfileEditorState.ValidationState.VALID
        // A card on file is only checked when billing info is required and no related identity is selected
        val hasCardOnFileIfRequired =
            !getIsBillingInfoRequired() || getSelectedRelatedIdentityUserId() != null || getClientHasCardOnFile()
        // Because || stops at the first true operand, getClientHasCardOnFile runs only when
        // billing is required and no related identity id is present. The arguments are positional,
        // so their order must match the RequiredInfoResult constructor: card requirement first,
        // then profile completeness, then the allow-create setting.
        return RequiredInfoResult(
            hasCardOnFileIfRequired,
            isProfileComplete,
            getAllowCreateSubscriberClientProfileSetting()
        )
    }
}
