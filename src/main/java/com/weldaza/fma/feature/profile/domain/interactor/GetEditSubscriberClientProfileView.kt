package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.Country2 as Country
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.Province2 as Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.login.domain.interactor.GetCountries
import com.weldaza.fma.feature.login.domain.interactor.GetProvinces
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.weldaza.fma.feature.profile.presentation.ProfileViewState
import com.weldaza.fma.feature.profile.presentation.SiteContactInformation
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.toProfileName
import com.weldaza.fma.feature.profile.presentation.mapper.buildEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.initialProfileState
import com.weldaza.fma.feature.profile.presentation.mapper.mergeEditorState
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import mapper.findByName
import mapper.findByNameIgnoreCase
import app.mapper2.toEditorState
import app.profile.ActionResult
import app.profile.SiteSettings
import params.ProfileEditViewParam
import app.params.GetGenderOptionsParam
import app.params.WorldRegionRequest as ProvincesRequest
import params.UserRegionRequest

class GetEditSubscriberClientProfileView(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredFields: GetRequiredSubscriberProfileFields,
    private val getCountries: GetCountries,
    private val getProvinces: GetProvinces,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val getLiabilityWaiver: GetLiabilityWaiver,
    private val getGymSettings: GetGymSettings,
    private val getUserRegion: GetUserRegion,
    private val getGenderOptions: GetGenderOptions,
    private val getReferralTypes: GetReferralTypes,
    private val getPendingSubscriberClientProfileUpdate: GetPendingSubscriberClientProfileUpdate,
    private val getAllowCreateSubscriberClientProfileSetting: GetAllowCreateSubscriberClientProfileSetting,
) : FlowUseCase<ProfileEditViewParam, ProfileViewState> {
    private data class ProfileFormData(
        val requiredFields: SubscriberProfileRequiredFieldsEntity,
        val liabilityWaiver: LiabilityWaiver,
        val countries: List<Country>,
        val genderOptions: List<GenderOption>,
        val referralOptions: List<ReferralType>,
    )

    /**
     * A null param is rejected by throwing an IllegalStateException straight away, so the caller
     * gets no flow at all.
     */
    override operator fun invoke(param: ProfileEditViewParam?): Flow<ProfileViewState> = param?.let { param ->
        getSelectedUserIdentityInfo.asFlow()
            .transformLatest { identityInfo ->
                if (identityInfo == null) {
                    // A null identity means no user is selected, so only Empty is emitted and no
                    // profile data is loaded.
                    emitAll(flowOf(ProfileViewState.Empty))
                } else {
                    // transformLatest cancels the work started for the previous identity whenever
                    // a new one arrives, so a slow load for an earlier user never emits over the
                    // current one.
                    val setting = SiteSettings(getAllowCreateSubscriberClientProfileSetting.execute(), null, null)
                    emitAll(getProfileViewForLoggedInUser(param, getGymSettings.asSuspending().allowClientProfileEdit, identityInfo, setting))
                }
            }
            .catch { exception ->
                // In case an exception occurs while loading our data (such as a NoNetworkException)
                if (exception is NoNetworkException) {
                    // catch sits before onStart, so Loading is always emitted first and any
                    // failure ends the flow with one terminal Error state. A missing network gets
                    // its own title and message.
                    emit(ProfileViewState.Error(exception, param.noNetworkErrorTitle, param.noNetworkErrorMessage))
                } else {
                    // Every other failure shows the generic title with an empty message.
                    emit(ProfileViewState.Error(exception, param.errorTitle, ""))
                }
            }
            .onStart { emit(ProfileViewState.Loading) }
    } ?: throw IllegalStateException("GetProfileEditViewParam is required")

    /**
     * Loads and merges the profile view for a logged-in user.
     * @param param The edit parameters for the profile view.
     * @param allowEdit Indicates whether editing is enabled.
     * @param identity The user's identity information.
     * @param siteSettings The setting for whether profile creation is allowed.
     * @return A [Flow] that emits view states for the profile.
     */
    private suspend fun getProfileViewForLoggedInUser(
        param: ProfileEditViewParam,
        allowEdit: Boolean,
        identity: UserIdentityInfo,
        siteSettings: SiteSettings,
    ): Flow<ProfileViewState> = flow {
        // Form data is loaded before the profile result is checked, so a failure here yields an
        // Error even when the read-only or Unavailable branch would have applied.
        val formData = fetchProfileFormData(param)
        when (val profileData = getSelectedSubscriberClientProfile.execute()) {
            is ActionResult.ClientData -> {
                if (allowEdit) {
                    // This keeps emitting a new editor state each time the pending update flow
                    // emits.
                    emitAll(getMergedProfileView(profileData, param, formData, identity))
                } else {
                    // When editing is turned off, only the name header is shown, built from the
                    // identity. The fetched form data is not used.
                    emit(
                        ProfileViewState.Loaded(
                            identity.toProfileName(
                                param.readOnlyTitle,
                                param.emptyNameColor,
                                param.nameColor,
                            ),
                        ),
                    )
                }
            }

            is ActionResult.UseCaseEmpty -> {
                // An empty result means this user has no client profile yet. Whether the form is
                // offered depends on the site setting.
                if (siteSettings.allowCreateSubscriberClientProfile) {
                    // No client profile exists yet, so show the form built from the pending profile update
                    emitAll(getInitialProfileView(param, formData, identity))
                } else {
                    val contact = with(siteSettings) {
                        val phone = rawNumber
                        val email = displayNumber
                        // Contact details count as available only when both phone and email are
                        // present. If either is null, nothing is shown.
                        if (phone != null && email != null) {
                            SiteContactInformation.Available(phone, email)
                        } else {
                            SiteContactInformation.None
                        }
                    }
                    emit(ProfileViewState.Unavailable(contact))
                }
            }

            is ActionResult.ClientError -> throw profileData.throwable
            null -> throw IllegalStateException("No profile result")
        }
    }

    /**
     * If any child call throws, coroutineScope cancels the others and rethrows, and the outer
     * catch turns that into an Error state.
     */
    private suspend fun fetchProfileFormData(param: ProfileEditViewParam): ProfileFormData = coroutineScope {
        // A null country list is treated as empty.
        val countriesAsync = async { getCountries.execute() ?: emptyList() }
        val requiredFieldsAsync = async { getRequiredFields.execute() }
        val liabilityWaiverAsync = async { getLiabilityWaiver.execute() }
        // Both the gender and referral lookups await requiredFields because they are skipped when
        // the field is not required. Countries and the waiver load in parallel with them.
        val genderOptionsAsync = async { fetchGenderOptions(requiredFieldsAsync.await(), param) }
        val referralOptionsAsync = async { fetchReferralOptions(requiredFieldsAsync.await()) }
        ProfileFormData(
            requiredFields = requiredFieldsAsync.await(),
            liabilityWaiver = liabilityWaiverAsync.await(),
            countries = countriesAsync.await(),
            genderOptions = genderOptionsAsync.await(),
            referralOptions = referralOptionsAsync.await(),
        )
    }

    private suspend fun fetchGenderOptions(
        requiredFields: SubscriberProfileRequiredFieldsEntity,
        param: ProfileEditViewParam,
    ): List<GenderOption> = if (requiredFields.gender) {
        // Gender options are loaded only when the gender field is required. Otherwise the list is
        // empty.
        getGenderOptions.invoke(GetGenderOptionsParam())
    } else {
        emptyList()
    }

    /**
     * Retrieves the initial state of the profile view.
     *
     * @param param The parameters for editing the user profile.
     * @param formData The required fields and option lists for the form.
     * @param identity The user's identity information.
     * @return A [Flow] representing the profile view state.
     */
    private fun getInitialProfileView(
        param: ProfileEditViewParam,
        formData: ProfileFormData,
        identity: UserIdentityInfo,
    ): Flow<ProfileViewState> = getPendingSubscriberClientProfileUpdate()
        .mapLatest { pending ->
            mergeEditorState(
                initial = initialProfileState(identity),
                pending = pending,
            )
        }
        .map { profile ->
            buildEditorState(
                merged = profile,
                param = param,
                requiredFields = formData.requiredFields,
                genderOptions = formData.genderOptions,
                referralTypes = formData.referralOptions,
                countries = formData.countries,
                states = getStates(profile.country.value, formData.requiredFields),
                userIdentityInfo = identity,
                liabilityWaiver = formData.liabilityWaiver,
            )
        }

    /**
     * Retrieves the merged profile view for a logged-in user.
     *
     * @param client The loaded client profile.
     * @param param The edit parameters for the profile view.
     * @param formData The required fields and option lists for the form.
     * @param identity The user's identity information.
     * @return A [Flow] that emits the merged profile view state.
     */
    private fun getMergedProfileView(
        client: ActionResult.ClientData,
        param: ProfileEditViewParam,
        formData: ProfileFormData,
        identity: UserIdentityInfo,
    ): Flow<ProfileViewState> = getPendingSubscriberClientProfileUpdate()
        .mapLatest { pending ->
            mergeEditorState(
                initial = mapClientProfile(client, param, formData.referralOptions, formData.genderOptions),
                pending = pending,
            )
        }
        .map { merged ->
            buildEditorState(
                merged = merged,
                param = param,
                requiredFields = formData.requiredFields,
                genderOptions = formData.genderOptions,
                referralTypes = formData.referralOptions,
                countries = formData.countries,
                states = getStates(merged.country.value, formData.requiredFields),
                userIdentityInfo = identity,
                liabilityWaiver = formData.liabilityWaiver,
            )
        }

    private suspend fun fetchReferralOptions(
        requiredFields: SubscriberProfileRequiredFieldsEntity,
    ): List<ReferralType> = if (requiredFields.referralType) {
        // Referral types are loaded only when the referral field is required.
        getReferralTypes.execute()
    } else {
        emptyList()
    }

    /**
     * Retrieves the list of available states based on the selected country.
     *
     * @param country The selected country.
     * @param requiredFields The required fields for the subscriber profile.
     * @return The list of available states.
     */
    private suspend fun getStates(
        country: Country?,
        requiredFields: SubscriberProfileRequiredFieldsEntity,
    ): List<Province> =
        if (requiredFields.state && country != null) {
            // Provinces are looked up only when the state field is required and a country is
            // selected. A null response becomes an empty list.
            getProvinces.execute(ProvincesRequest(country)) ?: emptyList()
        } else {
            emptyList()
        }

    /**
     * Maps a client profile to a SubscriberClientProfileEditorState.
     *
     * @param client The client profile state to be mapped.
     * @param param The edit parameters for the profile view.
     * @return The mapped SubscriberClientProfileEditorState.
     */
    private suspend fun mapClientProfile(
        client: ActionResult.ClientData,
        param: ProfileEditViewParam,
        referralOptions: List<ReferralType>,
        genderOptions: List<GenderOption>,
    ): SubscriberClientProfileEditorState {
        val profile = client.profile.subscriberClientProfile
        // The region is resolved from the profile, with the site's default country code passed in
        // for when the profile has none.
        val region = getUserRegion.invoke(UserRegionRequest(profile, appLocale = param.siteConfig.defaultCountryCode))
        val referral = referralOptions.findByName(profile.referredBy)
        val genderName = profile.gender
        // The profile's own gender is looked up by name, ignoring case. Only when none matches is
        // the first option checked against the site default gender. For example, with options
        // [Female, Male] and default Female, a profile gender of "male" selects Male.
        val selectedGender = genderOptions.findByNameIgnoreCase(genderName)
            ?: genderOptions.firstOrNull()?.takeIf { it.name == param.siteConfig.defaultGender?.name }
        // referral and gender may be null when no option matches the stored name.
        return profile.toEditorState(
            region = region,
            referredBy = referral,
            gender = selectedGender,
        )
    }
}
