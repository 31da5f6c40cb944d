/*
 * Unit-tests the profile editor's field validators and ProfileEditorValidator with no server,
 * building the use cases by hand over in-memory object implementations. Those objects read the
 * mutable fields required, waiver, genders and referrals at call time. A test therefore changes
 * what the site requires or offers by reassigning a field between checks. The selected gym id 7
 * resolves to one gym at site 42, and from that gym come the subscriber id, required fields,
 * gender options, referral types and waiver lookups. check() wraps a value as a field and
 * validates it synchronously, in STRICT mode unless another mode is given.
 */
package com.weldaza.fma.feature.profile.presentation

import app.data.repository.DataSource2
import app.data.repository.GymRepository2
import app.data.repository.LocationRepository
import app.data.repository.ProductRepository
import app.data.repository.SiteRepository
import app.params.FindCountriesParam
import app.params.FindWapLocationsParam
import app.params.GenderOptionsDraft
import app.params.WorldRegionRequest
import com.weldaza.fma.core.domain.CheckUserEntity
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.ProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetFallbackGenderOption
import com.weldaza.fma.feature.profile.domain.interactor.GetGenderOptions
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.GetReferralTypes
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import parsers.VolleyErrorParser
import repository.SubscriberProfileConfigurationRepository
import storage.GymIdStorage
import usecase.GetOwnerId
import java.time.LocalDate

/**
 * The profile editor's field rules and the whole-form validation, over in-memory site settings.
 */
class ProfileValidationRulesTest {

    private val canada = Country2(1, "Canada", "CA", "1")
    private val chile = Country2(2, "Chile", "CL", "56")
    private val ontario = Province2(10, "Ontario", "ON", "CA")
    private val quebec = Province2(11, "Quebec", "QC", "CA")
    private val texas = Province2(12, "Texas", "TX", "US")

    /**
     * Starts with nothing required; tests switch it to requiredFields(all = true) before the
     * checks that need required fields.
     */
    private var required = requiredFields(all = false)
    private var waiver: LiabilityWaiver? = null
    private var genders: List<GenderOption> = emptyList()
    private var referrals: List<ReferralType> = emptyList()

    /**
     * This object and the configuration repository below return the same mutable fields, so one
     * reassignment reaches every use case built on either of them.
     */
    private val siteRepository = object : SiteRepository {
        override suspend fun getSiteSettings(siteId: Int): LiabilityWaiver? = waiver
        override suspend fun getSiteLocations(siteId: Int): SubscriberProfileRequiredFieldsEntity? = required
        override suspend fun getSiteCountries(siteId: Int): List<ReferralType> = referrals
    }

    private val gym = WapLocationEntity(
        id = 7, locationName = "Downtown", country = "CA", city = "Toronto", state = "ON",
        address = "1 King St", siteId = 42, locationId = 1, latitude = 43.6, longitude = -79.4,
        isFavorite = false,
    )

    private val gymRepository = object : GymRepository2 {
        // Every location query answers with the single gym, whatever params are passed.
        override fun getLocationList(params: FindWapLocationsParam, source: DataSource2?): Flow<List<WapLocationEntity>> = flowOf(listOf(gym))
        override suspend fun getLocationListSuspend(params: FindWapLocationsParam, source: DataSource2?): List<WapLocationEntity> = listOf(gym)
        // Calls these tests do not expect throw UnsupportedOperationException, so any unexpected
        // use shows up as a failure.
        override suspend fun getOwnerInfo(ownerId: Int): CheckUserEntity = throw UnsupportedOperationException()
        override fun getLocation(gymId: Int, source: DataSource2?): Flow<WapLocationInfoEntity?> = flowOf(null)
        override suspend fun getLocationSuspend(gymId: Int, source: DataSource2): WapLocationInfoEntity? = null
        override suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2?): GlobalSettings = throw UnsupportedOperationException()
        override fun getGlobalSettings(ownerId: Int, source: DataSource2?): Flow<GlobalSettings> = throw UnsupportedOperationException()
    }

    private val gymIdStorage = object : GymIdStorage {
        // Gym 7 is selected from the start; getSelectedGymId maps a null id to -1.
        private val id = MutableStateFlow<Long?>(7L)
        override fun getSelectedGymId(): Long = id.value ?: -1
        override fun observeSelectedGymId(): Flow<Long?> = id
        override fun setSelectedGymId(gymId: Long) { id.value = gymId }
    }

    private val locationRepository = object : LocationRepository {
        // Only Canada is offered, so Chile counts as an unsupported country in the country checks.
        override suspend fun getCountriesSuspend(param: FindCountriesParam, source: DataSource2?): List<Country2> = listOf(canada)
        override suspend fun getProvincesSuspend(param: WorldRegionRequest, source: DataSource2?): List<Province2> =
            listOf(ontario, quebec).filter { it.countryCode == param.country.code }
        override fun getCountries(param: FindCountriesParam, source: DataSource2): Flow<List<Country2>> = throw UnsupportedOperationException()
        override fun getProvinces(param: WorldRegionRequest, source: DataSource2): Flow<List<Province2>> = throw UnsupportedOperationException()
    }

    private val selectedGymId = GetSelectedGymId(gymIdStorage)
    /**
     * Chain of use cases: selected gym id, then gym info, then subscriber id. getRequired and the
     * waiver lookup start from this subscriber id.
     */
    private val subscriberId = GetSelectedLocationSubscriberId(GetSelectedGymInfo(selectedGymId, GetGymInfo(gymRepository)))
    private val getRequired = GetRequiredSubscriberProfileFields(subscriberId, siteRepository)
    private val selectedLocation = GetSelectedLocation(object : GetOwnerId {
        // The location lookup always gets owner id 1.
        override fun invoke(params: Unit?): Int = 1
    }, gymRepository, selectedGymId)
    private val getGenderOptions = GetGenderOptions(
        selectedLocation,
        object : ProductRepository {
            override suspend fun getProducts(param: GenderOptionsDraft, source: DataSource2): List<GenderOption> = genders
        },
        GetFallbackGenderOption(subscriberId),
        VolleyErrorParser(),
        getRequired,
    )
    private val getReferralTypes = GetReferralTypes(selectedLocation, siteRepository, getRequired)
    private val getLiabilityWaiver = GetLiabilityWaiver(subscriberId, object : SubscriberProfileConfigurationRepository {
        override suspend fun getLiabilityWaiver(siteId: Int): LiabilityWaiver? = waiver
        override suspend fun getRequiredFields(siteId: Int): SubscriberProfileRequiredFieldsEntity? = required
        override suspend fun getReferralTypes(siteId: Int): List<ReferralType> = referrals
    })

    /**
     * Sets every required flag to the same value, so a test switches all requirements on or off
     * together.
     */
    private fun requiredFields(all: Boolean) = SubscriberProfileRequiredFieldsEntity(
        address = all, state = all, city = all, postalCode = all, homePhone = all, firstName = all,
        middleName = all, lastName = all, birthDate = all, mobilePhone = all, workPhone = all,
        emergencyContact = all, gender = all, referredBy = all,
    )

    /**
     * Wraps a plain value as a ProfileFieldValue, the form the validators take.
     */
    private fun <T> field(value: T): ProfileField<T> = ProfileField.ProfileFieldValue(value)

    /**
     * runBlocking lets the suspending validate run inside plain test methods; the mode defaults to
     * STRICT.
     */
    private fun <T> ProfileFieldValidator<T>.check(value: T, mode: ValidationMode = ValidationMode.STRICT) =
        runBlocking { validate(field(value), mode) }

    private fun error(error: ProfileEditorValidator.ValidationError) = ValidationResult.ValidationError(error)

    @Test
    fun textFieldsAreCheckedOnlyWhenTheSiteRequiresThem() {
        val presence = StringPresenceValidator(getRequired) { it.firstName }
        // While not required, a blank string of spaces passes.
        assertEquals(ValidationResult.Valid, presence.check("  "))

        required = requiredFields(all = true)
        // Once the field is required, a string of only spaces counts as missing and gets the
        // general RequiredError.
        assertEquals(error(ProfileEditorValidator.RequiredError), presence.check("  "))
        assertEquals(ValidationResult.Valid, presence.check("Ann"))

        val digits = RegexValidator(getRequired, Regex("[0-9]+")) { it.mobilePhone }
        // An empty value gets the general required error before the pattern is tried. "555-12"
        // gets RegexValidator's own error, because the dash does not match [0-9]+.
        assertEquals(error(ProfileEditorValidator.RequiredError), digits.check(""))
        assertEquals(error(RegexValidator.RequiredError), digits.check("555-12"))
        assertEquals(ValidationResult.Valid, digits.check("55512"))

        val disallowed = StringDisallowListValidator(listOf("x"), getRequired) { it.lastName }
        assertEquals(error(StringDisallowListValidator.DisallowedValueError), disallowed.check("x"))
        // " x" with a leading space passes, so the disallow list compares the whole string
        // exactly, without trimming.
        assertEquals(ValidationResult.Valid, disallowed.check(" x"))
    }

    @Test
    fun birthDateMustBeEnteredAndInRange() {
        required = requiredFields(all = true)
        val min = LocalDate.of(1900, 1, 1)
        val max = LocalDate.of(2020, 1, 1)
        val date = DateValidator(getRequired, min, max) { it.birthDate }
        // LocalDate.MAX stands for no date entered and is reported as Missing, not as TooLate.
        assertEquals(error(ProfileEditorValidator.Missing), date.check(LocalDate.MAX))
        // One day outside either bound fails, while the bounds themselves pass, so the range is
        // inclusive at both ends.
        assertEquals(error(ProfileEditorError.TooEarly), date.check(min.minusDays(1)))
        assertEquals(error(ProfileEditorError.TooLate), date.check(max.plusDays(1)))
        assertEquals(ValidationResult.Valid, date.check(min))
        assertEquals(ValidationResult.Valid, date.check(max))
    }

    @Test
    fun countryAndProvinceMustMatchTheRegionLists() {
        val country = CountryValidator(locationRepository)
        // The cast is needed to pass null, because the field is typed as non-null Country2. The
        // validator reports the null as MissingCountry.
        @Suppress("UNCHECKED_CAST")
        val missing = runBlocking { country.validate(field<Country2?>(null) as ProfileField<Country2>, ValidationMode.STRICT) }
        assertEquals(error(CountryValidator.ValidationFailure.MissingCountry), missing)
        assertEquals(error(CountryValidator.ValidationFailure.UnsupportedCountry), country.check(chile))
        assertEquals(ValidationResult.Valid, country.check(canada))

        val province = ProvinceValidator(getRequired, locationRepository)
        // While nothing is required, giving a province at all is reported as not applicable, even
        // a province that belongs to the country.
        assertEquals(
            error(ProvinceValidator.ProvinceValidationError.ProvinceNotApplicableError),
            province.check(canada to ontario),
        )
        required = requiredFields(all = true)
        assertEquals(error(ProvinceValidator.ProvinceValidationError.CountryRequiredError), province.check(null to ontario))
        assertEquals(error(ProvinceValidator.ProvinceValidationError.ProvinceRequiredError), province.check(canada to null))
        // Texas has country code US, so pairing it with Canada fails; Quebec has CA and passes.
        assertEquals(error(ProvinceValidator.ProvinceValidationError.ProvinceNotInCountryError), province.check(canada to texas))
        assertEquals(ValidationResult.Valid, province.check(canada to quebec))
        // Chile gets no provinces from the province list, so any chosen province is unavailable.
        // Leaving the province empty passes there, even though state is required.
        assertEquals(error(ProvinceValidator.ProvinceValidationError.ProvinceUnavailableError), province.check(chile to texas))
        assertEquals(ValidationResult.Valid, province.check(chile to null))
    }

    @Test
    fun genderAndReferralAreCheckedAgainstTheOfferedOptions() {
        required = requiredFields(all = true)
        val female = GenderOption(1, 0, "Female", true, false)
        val gender = GenderValidator(getRequired, getGenderOptions)
        // In LENIENT mode a null gender fails even when no options exist. In STRICT mode with no
        // options offered, a null gender passes.
        assertEquals(error(GenderValidator.Missing), gender.check(null, ValidationMode.LENIENT))
        // Nothing offered: nothing to match against.
        assertEquals(ValidationResult.Valid, gender.check(null))
        genders = listOf(female)
        assertEquals(ValidationResult.Valid, gender.check(female))
        // An option not in the offered list is Unlisted. Once options exist, STRICT mode also
        // reports a null gender as Missing.
        assertEquals(error(GenderValidator.Unlisted), gender.check(GenderOption(2, 0, "Other", true, false)))
        assertEquals(error(GenderValidator.Missing), gender.check(null))

        val referral = ReferralTypeValidator(getRequired, getReferralTypes)
        referrals = listOf(ReferralType("Friend"))
        assertEquals(ValidationResult.Valid, referral.check(ReferralType("Friend")))
        assertEquals(error(ReferralTypeValidator.InvalidValueError), referral.check(ReferralType("Radio")))
        // LENIENT mode still reports a blank referral as required but accepts an unlisted one,
        // while STRICT mode refuses "Radio" as invalid.
        assertEquals(error(ReferralTypeValidator.RequiredError), referral.check(ReferralType(" "), ValidationMode.LENIENT))
        assertEquals(ValidationResult.Valid, referral.check(ReferralType("Radio"), ValidationMode.LENIENT))
    }

    @Test
    fun refusingTheWaiverFailsOnlyWhenTheSiteRequiresAndShowsIt() {
        val validator = LiabilityWaiverValidator(getLiabilityWaiver)
        // No waiver at the site.
        assertEquals(ValidationResult.Valid, validator.check(LiabilityWaiverAgreementState.NO))
        // A waiver with no text requires no agreement, so NO still passes.
        waiver = LiabilityWaiver(waiverAppliesToConsumerMode = true, waiterHasText = false, waiverText = "")
        assertEquals(ValidationResult.Valid, validator.check(LiabilityWaiverAgreementState.NO))
        waiver = LiabilityWaiver(waiverAppliesToConsumerMode = true, waiterHasText = true, waiverText = "I accept the risks.")
        // Once the waiver has text, NO fails and YES passes.
        assertEquals(error(LiabilityWaiverValidator.WaiverNotAcceptedError), validator.check(LiabilityWaiverAgreementState.NO))
        assertEquals(ValidationResult.Valid, validator.check(LiabilityWaiverAgreementState.YES))
    }

    private fun editorValidator(): ProfileEditorValidator {
        // Local helper, so the text fields' presence validators differ only in which required flag
        // they read.
        fun presence(isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean) = StringPresenceValidator(getRequired, isRequired)
        return ProfileEditorValidator(
            firstNameValidator = presence { it.firstName },
            lastNameValidator = presence { it.lastName },
            emailValidator = RegexValidator(getRequired, Regex("[^@\\s]+@[^@\\s]+\\.[a-z]+")) { true },
            addressLine1Validator = presence { it.address },
            cityValidator = presence { it.city },
            postalCodeValidator = presence { it.postalCode },
            mobilePhoneValidator = presence { it.mobilePhone },
            localPhoneValidator = presence { it.homePhone },
            workPhoneValidator = presence { it.workPhone },
            emergencyContactNameValidator = presence { it.emergencyContact },
            emergencyContactNumberValidator = presence { it.emergencyContact },
            dateOfBirthValidator = DateValidator(getRequired, LocalDate.of(1900, 1, 1), LocalDate.of(2020, 1, 1)) { it.birthDate },
            countryValidator = CountryValidator(locationRepository),
            provinceValidator = ProvinceValidator(getRequired, locationRepository),
            genderValidator = GenderValidator(getRequired, getGenderOptions),
            referralTypeValidator = ReferralTypeValidator(getRequired, getReferralTypes),
            liabilityWaiverValidator = LiabilityWaiverValidator(getLiabilityWaiver),
        )
    }

    /**
     * Fills in only the names, the email and Canada; every other field keeps the state's defaults,
     * which pass while nothing is required.
     */
    private fun completeState() = SubscriberClientProfileEditorState(
        firstName = field("Ann"),
        lastName = field("Lee"),
        email = field("ann@example.com"),
        country = field(canada),
    )

    @Test
    fun editorStateIsValidOnlyWhenEveryFieldPasses() = runBlocking {
        val validator = editorValidator()
        val before = completeState()
        // A freshly built state stays UNVALIDATED until it is passed through the validator.
        assertEquals(SubscriberClientProfileEditorState.ValidationState.UNVALIDATED, before.validationState())

        val valid = validator.validate(before, ValidationMode.STRICT, ProfileType.CUSTODIAN)
        assertEquals(SubscriberClientProfileEditorState.ValidationState.VALID, valid.validationState)
        assertEquals(emptyList<ProfileField<*>>(), valid.fieldsWithErrors())

        // An edit that refuses a field makes the whole state invalid and marks that field.
        val edited = valid.copy(email = ProfileField.ProfileFieldValue("not-an-email"))
        val invalid = validator.validate(edited, ValidationMode.STRICT, ProfileType.CUSTODIAN)
        assertEquals(SubscriberClientProfileEditorState.ValidationState.INVALID, invalid.validationState)
        // Because email is always required, a pattern failure surfaces as
        // RegexValidator.RequiredError. errorMessage maps that error through the given lambda.
        assertEquals(RegexValidator.RequiredError, invalid.email.error)
        assertEquals("bad email", invalid.email.errorMessage { if (it == RegexValidator.RequiredError) "bad email" else null })
        assertNull(invalid.firstName.error)

        // A dependent's email is not checked.
        val dependent = validator.validate(edited, ValidationMode.STRICT, ProfileType.DEPENDENT)
        assertEquals(SubscriberClientProfileEditorState.ValidationState.VALID, dependent.validationState)
    }

    @Test
    fun requiredFieldsLeftEmptyAreEachReported() = runBlocking {
        // With everything required and a waiver that has text, LENIENT validation of the complete
        // state reports each empty required field separately.
        required = requiredFields(all = true)
        waiver = LiabilityWaiver(waiverAppliesToConsumerMode = true, waiterHasText = true, waiverText = "Waiver")
        val state = completeState().copy(
            firstName = field(""),
            liabilityWaiver = field(LiabilityWaiverAgreementState.NO),
        )
        val result = editorValidator().validate(state, ValidationMode.LENIENT, ProfileType.CUSTODIAN)
        assertEquals(SubscriberClientProfileEditorState.ValidationState.INVALID, result.validationState)
        assertEquals(ProfileEditorValidator.RequiredError, result.firstName.error)
        // The untouched date of birth is reported as Missing rather than as out of range.
        assertEquals(ProfileEditorValidator.Missing, result.dateOfBirth.error)
        // Canada has provinces and state is required, but none was chosen.
        assertEquals(ProvinceValidator.ProvinceValidationError.ProvinceRequiredError, result.state.error)
        assertEquals(LiabilityWaiverValidator.WaiverNotAcceptedError, result.liabilityWaiver.error)
        // Last name was filled in, so it carries no error while other fields fail.
        assertNull(result.lastName.error)
    }
}
