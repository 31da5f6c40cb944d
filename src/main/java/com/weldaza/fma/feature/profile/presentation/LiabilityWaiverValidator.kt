package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode

/**
 * Validates liability waiver agreement state.
 *
 * This validator uses the ProfileFieldValidator interface and encapsulates
 * the business rule that a liability waiver must be accepted when required.
 *
 * @property getLiabilityWaiver Use case to retrieve waiver details
 */
class LiabilityWaiverValidator(
    private val getLiabilityWaiver: GetLiabilityWaiver
) : ProfileFieldValidator<LiabilityWaiverAgreementState> {
    /**
     * Validation error raised when the waiver is not accepted.
     */
    object WaiverNotAcceptedError : ProfileEditorValidator.ValidationError

    /**
     * Validates the liability waiver agreement state.
     *
     * Validation fails if:
     * - Waiver is required and enabled but agreement state is NO
     *
     * @param field The ProfileField containing the agreement state
     * @param mode The validation mode (not used in this implementation)
     * @return ValidationResult indicating whether the state is valid
     */
    override suspend fun validate(
        field: ProfileField<LiabilityWaiverAgreementState>,
        mode: ValidationMode
    ): ValidationResult {
        // The waiver detail is fetched on every validation call, so a change in the waiver
        // settings is picked up without rebuilding the validator.
        val waiverDetail = getLiabilityWaiver()
        // Both flags must be true; a required but disabled waiver never blocks saving.
        val isWaiverLockedAndEnabled = waiverDetail.isRequired && waiverDetail.isEnabled

        // Only an explicit NO fails; every other agreement state passes, as does any state when
        // the waiver is not both required and enabled.
        return if (isWaiverLockedAndEnabled && field.value == LiabilityWaiverAgreementState.NO) {
            ValidationResult.ValidationError(
                error = WaiverNotAcceptedError
            )
        } else {
            ValidationResult.Valid
        }
    }
}
