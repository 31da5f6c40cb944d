package app.mapper

import app.mapping.toUserProfile
import com.mindbodyonline.connect.api.model.UserProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class ProfileMappersTest {

    private val user = IdentityUserId("u-1")
    private val site = SiteId(12)

    @Test
    fun birthDateIsReadInEitherFormAndFallsBackToMax() {
        // A date-time text and a plain ISO date text both give the same LocalDate.
        assertEquals(
            LocalDate.of(1990, 5, 1),
            UserProfile(birthDate = "1990-05-01T00:00:00").toDomainMember(user, site).birthDate
        )
        assertEquals(
            LocalDate.of(1990, 5, 1),
            UserProfile(birthDate = "1990-05-01").toDomainMember(user, site).birthDate
        )
        // A date in any other layout, or no date at all, gives LocalDate.MAX instead of throwing.
        assertEquals(LocalDate.MAX, UserProfile(birthDate = "01/05/1990").toDomainMember(user, site).birthDate)
        assertEquals(LocalDate.MAX, UserProfile().toDomainMember(user, site).birthDate)
    }

    @Test
    fun missingRemoteFieldsBecomeEmptyAndFalse() {
        // Only id, zip and address are set; missing text becomes "" and missing booleans become
        // false.
        val profile = UserProfile(id = "77", zip = "90210", address = "1 Main St").toDomainMember(user, site)
        assertEquals("77", profile.id)
        assertEquals("90210", profile.zip)
        assertEquals("1 Main St", profile.address)
        assertEquals("", profile.firstName)
        assertFalse(profile.unsubscribeEmail)
    }

    @Test
    fun blankFieldsAreSentAsAbsentAndUnknownBirthDateIsLeftOut() {
        val remote = SubscriberProfile(
            identityUserId = user,
            siteId = site,
            id = "77",
            firstName = "  ",
            lastName = "Doe",
            gender = "MALE",
        ).toUserProfile()
        // A whitespace-only first name is sent as null, so it is not sent as spaces.
        assertNull(remote.firstName)
        assertEquals("Doe", remote.lastName)
        // No birth date in the domain profile means no birthDate text in the remote one.
        assertNull(remote.birthDate)
        assertEquals(true, remote.isMale)

        val female = SubscriberProfile(
            identityUserId = user,
            siteId = site,
            gender = "female",
            birthDate = LocalDate.of(2001, 2, 3),
        ).toUserProfile()
        assertEquals(false, female.isMale)
        // The birth date is sent as ISO yyyy-MM-dd text.
        assertEquals("2001-02-03", female.birthDate)
    }

    @Test
    fun nullIfBlankKeepsTextWithContent() {
        assertNull("".nullIfBlank())
        assertNull(" \t".nullIfBlank())
        assertNull(null.nullIfBlank())
        // Text with content is returned unchanged, surrounding spaces included, so nullIfBlank
        // does not trim.
        assertEquals(" a ", " a ".nullIfBlank())
        assertTrue("x".nullIfBlank() == "x")
    }
}
