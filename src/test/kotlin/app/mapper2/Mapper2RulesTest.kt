/*
 * Pins down the rules of the small mappers between cached entities, remote models and domain
 * types: gym settings round-tripping through their cache entity, lookups from text to labels and
 * enums, the club button state, contact info, country choice, REST response unwrapping, visit
 * reviews and a few text helpers. Each test builds its input inline or through the shared settings
 * fixture and the entity builders below, so no test changes state another one reads.
 */
package app.mapper2

import com.mindbodyonline.domain.UserRelationToReview
import com.mindbodyonline.domain.apiModels.GetAppointmentResponse
import com.weldaza.fma.core.data.cache.entities.ClubEntity
import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.remote.GenderOption as RemoteGenderOption
import com.weldaza.fma.core.data.remote.exception.ApiException
import com.weldaza.fma.core.data.remote.exception.RestApiException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.data.remote.model.Contact
import com.weldaza.fma.core.data.remote.model.Contacts
import com.weldaza.fma.core.data.remote.model.ExtraLink
import com.weldaza.fma.core.data.remote.model.GymLiveEdit
import com.weldaza.fma.core.data.remote.model.NonAutopaysLabel
import com.weldaza.fma.core.data.remote.model.ResponseError
import com.weldaza.fma.core.data.remote.model.RestApiResponse
import com.weldaza.fma.core.data.remote.model.VisitReviewModuleData
import com.weldaza.fma.core.data.remote.model.WhatsHotLabel
import com.weldaza.fma.core.data.remote.model.toAutoPayLabel
import com.weldaza.fma.core.data.remote.model.toNonAutopaysLabel
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.FmxState
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.core.domain.ReservationPolicy
import com.weldaza.fma.core.domain.ServiceSortOrder
import com.weldaza.fma.core.domain.UserRelationToReviewEntity
import com.weldaza.fma.feature.authentication.presentation.mapper.formatCountry
import com.weldaza.fma.feature.common.text.StringUtils
import html.SharedDateFormats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import video.DifficultyLevel
import java.util.Locale

class Mapper2RulesTest {

    /**
     * Two location ids, two tags, a custom autopay title and a built-in non-autopay label, so the
     * round trip covers list joining and both label kinds.
     */
    private val settings = GymSettingsResult(
        id = 7,
        clubId = 3,
        isActive = true,
        locationIds = listOf(5, 7),
        tags = listOf("yoga", "spin"),
        sortOrder = ServiceSortOrder.Alphabetical,
        autopaysLabel = AutopaysLabel.Custom("Members Club"),
        nonAutopaysLabel = NonAutopaysLabel.ClassPacks,
    )

    @Test
    fun settingsSurviveTheCacheRoundTrip() {
        val entity = ServiceEntityMapper.toEntity(settings)
        // Location ids are stored as one comma-joined string with no spaces; a custom label is
        // stored as its title, and a built-in one in lower snake case.
        assertEquals("5,7", entity.locationIds)
        assertEquals("Members Club", entity.autopaysLabel)
        assertEquals("class_packs", entity.nonAutopaysLabel)
        // Reading the entity back must give an object equal to the original, so a field added to
        // the settings needs both directions of the mapping.
        assertEquals(settings, ServiceMapper.toDomain(entity))
    }

    @Test
    fun cachedListsDropUnreadableAndEmptyPieces() {
        // Pieces that are not numbers, the id 0 and empty tags between doubled commas are skipped
        // instead of failing: "5,x,0,7" gives 5 and 7.
        val entity = ServiceEntityMapper.toEntity(settings).copy(locationIds = "5,x,0,7", tags = "a,,b")
        val domain = ServiceMapper.toDomain(entity)
        assertEquals(listOf(5, 7), domain.locationIds)
        assertEquals(listOf("a", "b"), domain.tags)
        // An empty stored string becomes an empty list, not a list holding one empty or zero item.
        val blank = ServiceMapper.toDomain(entity.copy(locationIds = "", tags = ""))
        assertEquals(emptyList<Int>(), blank.locationIds)
        assertEquals(emptyList<String>(), blank.tags)
    }

    @Test
    fun labelsMatchBuiltInNamesIgnoringCaseAndKeepCustomTitles() {
        // Built-in names match in any case and return the shared object; other non-blank text
        // becomes a Custom label that keeps its exact title.
        assertSame(AutopaysLabel.Memberships, "MEMBERSHIPS".toAutoPayLabel())
        assertEquals(AutopaysLabel.Custom("VIP Club"), "VIP Club".toAutoPayLabel())
        // Empty or blank text falls back to Autopays for the autopay label and to PricingOptions
        // for the other one.
        assertSame(AutopaysLabel.Autopays, "".toAutoPayLabel())
        assertSame(NonAutopaysLabel.Services, "services".toNonAutopaysLabel())
        assertSame(NonAutopaysLabel.PricingOptions, " ".toNonAutopaysLabel())
    }

    /**
     * Only the video tab and the hot-label text vary; the fixed flags let the mapped
     * showSignedInVisitsOnly be checked.
     */
    private fun globalSettings(videoTab: String, whatsHot: String = WhatsHotLabel.WhatsHot.value) = GlobalSettingsEntity(
        ownerId = 1, showSignedInVisitsOnly = true, showVisitClassCount = false, deferAddUser = false,
        hideHomeScreen = true, videoTab = videoTab, syncCreditCardWithProfile = false, enableMetrics = true,
        whatsHotLabel = whatsHot, enableAchievements = false, enableInviteAFriend = false,
    )

    @Test
    fun videoTabValueIsReadAsReservationPolicy() {
        // "all" gives AllReservations, any whole number, negatives included, gives
        // LimitedReservations of that number, and other text such as "disabled" gives Default.
        assertEquals(ReservationPolicy.AllReservations, SettingsMapper.toSettings(globalSettings("all")).videoTab)
        assertEquals(ReservationPolicy.Default, SettingsMapper.toSettings(globalSettings("disabled")).videoTab)
        assertEquals(ReservationPolicy.LimitedReservations(3), SettingsMapper.toSettings(globalSettings("3")).videoTab)
        assertEquals(ReservationPolicy.LimitedReservations(-1), SettingsMapper.toSettings(globalSettings("-1")).videoTab)
        assertEquals(ReservationPolicy.Default, SettingsMapper.toSettings(globalSettings("sometimes")).videoTab)
        // The hot label is matched by its value in any case, so the upper-cased value still gives
        // the built-in label.
        val mapped = SettingsMapper.toSettings(globalSettings("all", whatsHot = WhatsHotLabel.WhatsHot.value.uppercase()))
        assertEquals(WhatsHotLabel.WhatsHot, mapped.whatsHotLabel)
        assertTrue(mapped.showSignedInVisitsOnly)
    }

    @Test
    fun reviewRelationStatusIsMatchedIgnoringCase() {
        // Status text is matched in any case; an unknown status such as "reader" becomes None.
        assertEquals(UserRelationToReviewEntity.UpVote, UserRelationToReview("UpVote").toEntity())
        assertEquals(UserRelationToReviewEntity.DownVote, UserRelationToReview("downvote").toEntity())
        assertEquals(UserRelationToReviewEntity.Author, UserRelationToReview("AUTHOR").toEntity())
        assertEquals(UserRelationToReviewEntity.None, UserRelationToReview("reader").toEntity())
    }

    /**
     * Contact fields are blank and coordinates zero; only the button label and URL template vary,
     * and the settings fixture is embedded as the service.
     */
    private fun club(buttonLabel: String, urlTemplate: String) = ClubEntity(
        id = 1, siteId = 2, locationId = 3, name = "Gym", address = "", address2 = "", comments = "",
        phone = "", email = "", website = "", monday = "", tuesday = "", wednesday = "", thursday = "",
        friday = "", saturday = "", sunday = "", latitude = 0.0, longitude = 0.0,
        buttonLabel = buttonLabel, urlTemplate = urlTemplate, service = ServiceEntityMapper.toEntity(settings),
    )

    @Test
    fun metricsButtonIsEnabledOnlyWithLabelAndUrl() {
        // The button is Enabled, carrying label and template, only when both are non-empty; if
        // either is empty the result is the shared Disabled object.
        assertEquals(FmxState.Enabled("Join", "https://x/{id}"), ClubMapper.toAccess(club("Join", "https://x/{id}")))
        assertSame(FmxState.Disabled, ClubMapper.toAccess(club("Join", "")))
        assertSame(FmxState.Disabled, ClubMapper.toAccess(club("", "https://x/{id}")))

        // Live edit needs the config flag on and a non-null object; a null button name becomes an
        // empty label rather than disabling it, and Disabled maps back to null.
        val live = GymLiveEdit(buttonName = null, fitmetrixUrl = "https://x")
        assertEquals(FmxState.Enabled("", "https://x"), live.toLiveEditInfo(enableFitmetrixConfig = true))
        assertSame(FmxState.Disabled, live.toLiveEditInfo(enableFitmetrixConfig = false))
        assertSame(FmxState.Disabled, (null as GymLiveEdit?).toLiveEditInfo(enableFitmetrixConfig = true))
        assertNull(FmxState.Disabled.toGymLiveEdit())
        assertEquals(GymLiveEdit("Join", "https://x"), FmxState.Enabled("Join", "https://x").toGymLiveEdit())
    }

    @Test
    fun missingContactSectionGivesEmptyContactInfo() {
        // A null contacts section yields empty strings, zero coordinates and no social links
        // rather than null.
        val empty = (null as Contacts?).toContactInfo()
        assertEquals("", empty.name)
        assertEquals(0.0, empty.latitude, 0.0)
        assertTrue(empty.socialLinks.isEmpty())

        // A null link label becomes an empty name; mapping back writes the numeric site and
        // location ids as strings.
        val contacts = Contacts(Contact(title = "Gym", extraLinks = listOf(ExtraLink(label = null, url = "https://a"))))
        val info = contacts.toContactInfo()
        assertEquals("Gym", info.name)
        assertEquals("", info.socialLinks.single().name)
        val remote = info.toRemoteContacts(siteId = 12L, locationId = 4).contact!!
        assertEquals("12", remote.siteId)
        assertEquals("4", remote.siteLocationId)
        assertEquals("https://a", remote.extraLinks!!.single().url)
    }

    @Test
    fun countryIsChosenByLocaleWithTheFirstAsFallback() {
        // The locale's country code picks the matching entry, and a locale with no match falls
        // back to the first entry; a null code finds nothing.
        val countries = listOf(Country2(1, "UNITED STATES", "US", "1"), Country2(2, "CANADA", "CA", "1"))
        assertEquals("CA", countries.selectByLocale(Locale("en", "CA")).code)
        assertEquals("US", countries.selectByLocale(Locale("fr", "FR")).code)
        assertNull(countries.findByCountryCode(null))
        // formatCountry title-cases the stored upper-case names but keeps "of" and the elided d'
        // in lower case.
        assertEquals("Isle of Man", formatCountry(Country2(3, "ISLE OF MAN", "IM", null)))
        assertEquals("Cote d'Ivoire", formatCountry(Country2(4, "COTE D'IVOIRE", "CI", null)))
    }

    @Test
    fun restResponsesMapOrThrowWithTheFailureAsCause() {
        // Only a Success reaches the transform; any other response is thrown as a
        // RestApiException, and its cause tells the failures apart.
        assertEquals(4, RestApiResponse.Success("four").mapOrThrow { it.length })
        val apiError = assertThrows(RestApiException::class.java) {
            RestApiResponse.ApiError(ResponseError(errorCode = 409, message = "taken")).mapOrThrow { it }
        }
        // An API error's cause is an ApiException carrying the server's ResponseError, so callers
        // can still read its error code.
        assertEquals(409, (apiError.cause as ApiException).error.errorCode)
        val nullResponse = assertThrows(RestApiException::class.java) {
            RestApiResponse.NullResponse.mapOrThrow { it }
        }
        assertTrue(nullResponse.cause is IllegalStateException)
    }

    @Test
    fun visitReviewNeedsAnIdAndDefaultsTheRest() {
        // Only the review id is required; the rating defaults to 0 and the body to an empty
        // string.
        val review = VisitReviewMapper.toVisitReview(VisitReviewModuleData(reviewId = 9))
        assertEquals(9L, review.reviewId)
        assertEquals(0, review.rating)
        assertEquals("", review.body)
        // With no review id the mapping throws IllegalStateException instead of producing a
        // review.
        assertThrows(IllegalStateException::class.java) { VisitReviewMapper.toVisitReview(VisitReviewModuleData()) }
    }

    @Test
    fun genderOptionsAreMatchedByNameIgnoringCase() {
        // toLocationInfo attaches the given site id; the lookup matches names in any case and
        // returns null for a null or unknown name.
        val options = listOf(RemoteGenderOption(1, "Female", true, false).toLocationInfo(siteId = 5))
        assertEquals(5, options.findByNameIgnoreCase("FEMALE")!!.siteId)
        assertNull(options.findByNameIgnoreCase(null))
        assertNull(options.findByNameIgnoreCase("Male"))
    }

    @Test
    fun appointmentResponseFillsMissingNumbersWithZero() {
        // A missing visit data id becomes 0 and missing statuses an empty list; the site visit id
        // defaults to 0L.
        val visit = GetAppointmentResponse(name = "Massage", siteId = 44, visitDataId = null, statuses = null).toAppointmentTypeVisit()
        assertEquals("Massage", visit.Name)
        assertEquals(44, visit.SiteID)
        assertEquals(0, visit.VisitDataId)
        assertEquals(0L, visit.SiteVisitID)
        assertEquals(0, visit.Statuses.size)
    }

    @Test
    fun textHelpersGiveNullOrEmptyInsteadOfFailing() {
        // Text that does not fit the ISO date-time format gives null rather than throwing.
        assertNull(StringUtils.parseDate("03/01/2024", SharedDateFormats.ISO_DATETIME_FORMAT))
        // Initials are the upper-cased first letters of the first and last words, skipping middle
        // words; blank text gives an empty string.
        assertEquals("AL", StringUtils.getInitials("ada king lovelace"))
        assertEquals("", StringUtils.getInitials("  "))
        // Known difficulty keys give the shared object, unknown ones an Other holding the display
        // text, and nulls give Unknown.
        assertSame(DifficultyLevel.Beginner, DifficultyLevel.create("beginner", "Beginner"))
        assertEquals(DifficultyLevel.Other("Brutal"), DifficultyLevel.create("brutal", "Brutal"))
        assertSame(DifficultyLevel.Unknown, DifficultyLevel.create(null, null))
    }
}
