package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.LocalDate

/**
 * A user's client profile at one site, as the site keeps it. Text fields the site left unset are
 * empty; an unknown birth date is [LocalDate.MAX].
 *
 * @property id the client's id at the site
 * @property referrer the referral type the client picked ("how did you hear about us")
 */
data class SubscriberProfile(
    val identityUserId: IdentityUserId,
    val siteId: SiteId,
    val id: String = "",
    val username: String = "",
    val prefix: String = "",
    val firstName: String = "",
    val middleName: String = "",
    val lastName: String = "",
    val suffix: String = "",
    val birthDate: LocalDate = LocalDate.MAX,
    val gender: String = "",
    val email: String = "",
    val isEmailVerified: Boolean = false,
    val address: String = "",
    val addressLine2: String = "",
    val city: String = "",
    val state: String = "",
    val zip: String = "",
    val country: String = "",
    val mobilePhone: String = "",
    val homePhone: String = "",
    val workPhone: String = "",
    val emergencyContactName: String = "",
    val emergencyContactPhone: String = "",
    val marketingOptIn: Boolean = false,
    val unsubscribeEmail: Boolean = false,
    val unsubscribeAllEmail: Boolean = false,
    val isSmsReportingOptIn: Boolean = false,
    val profileImageUrl: String = "",
    val photoRequired: Boolean = false,
    val corporationNames: String = "",
    val hasCorporations: Boolean = false,
    val medicalAlert: String = "",
    val policyDetails: String = "",
    val occupation: String = "",
    val bookerId: String = "",
    val notes: String = "",
    val language: String = "",
    val referrer: String = "",
    /** The member card's lines: the client's membership type, tag, status and member-since date. */
    val memberType: String = "",
    val tag: String = "",
    val status: String = "",
    val dateText: String = "",
) {
    /** The same as [marketingOptIn]. */
    val isMarketingOptIn: Boolean get() = marketingOptIn

    /** The same as [address]. */
    val addressLine1: String get() = address

    /** The same as [country] (a country code). */
    val countryCode: String get() = country

    /** The same as [state] (a province code). */
    val province: String get() = state

    /** The same as [zip]. */
    val postalCode: String get() = zip

    /** The same as [mobilePhone]. */
    val phoneMobile: String get() = mobilePhone

    /** The same as [homePhone]. */
    val phoneHome: String get() = homePhone

    /** The same as [workPhone]. */
    val phoneWork: String get() = workPhone

    /** The same as [emergencyContactName]. */
    val emergencyContact: String get() = emergencyContactName

    /** The same as [emergencyContactPhone]. */
    val emergencyPhone: String get() = emergencyContactPhone

    /** The same as [referrer]. */
    val referredBy: String get() = referrer
}
