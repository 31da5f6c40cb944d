/*
 * Builds a domain subscriber profile from an API user profile plus caller-supplied identity and
 * site ids. Every nullable field is replaced with a fixed default, so the result carries no nulls
 * for these values.
 */
package app.mapper

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.common.text.toLocalDate
import com.mindbodyonline.connect.api.model.UserProfile
import dates.DateFormats
import java.time.LocalDate

/**
 * Null strings become "", and null booleans become false. As a result, a missing value cannot be
 * told apart from an empty one later. Some fields are renamed on the way: postalCode goes to zip,
 * address1 to address, and memberSince to dateText.
 */
fun UserProfile.toDomainMember(identityUserId: IdentityUserId, siteId: SiteId): SubscriberProfile {
    return SubscriberProfile(
        identityUserId = identityUserId,
        siteId = siteId,
        id = subscriberId ?: "",
        birthDate = birthDate?.let {
            // A birth date that is null, or that fails to parse with the shared date format,
            // becomes LocalDate.MAX. Code that compares or shows birth dates must treat that value
            // as unknown.
            it.toLocalDate(DateFormats.dateFormatter(), DateFormats.dateFormatOption())
        } ?: LocalDate.MAX,
        firstName = firstName ?: "",
        middleName = middleName ?: "",
        lastName = lastName ?: "",
        gender = gender ?: "",
        photoRequired = photoRequired ?: false,
        medicalAlert = medicalAlert ?: "",
        policyDetails = policyDetails ?: "",
        mobilePhone = mobilePhone ?: "",
        email = email ?: "",
        city = city ?: "",
        country = country ?: "",
        zip = postalCode ?: "",
        unsubscribeEmail = unsubscribeEmail ?: false,
        unsubscribeAllEmail = unsubscribeAllEmail ?: false,
        emergencyContactName = emergencyContactName ?: "",
        isSmsReportingOptIn = isSmsReportingOptIn ?: false,
        occupation = occupation ?: "",
        workPhone = workPhone ?: "",
        bookerId = bookerId ?: "",
        notes = notes ?: "",
        state = state ?: "",
        address = address1 ?: "",
        memberType = memberType ?: "",
        tag = tag ?: "",
        status = status ?: "",
        dateText = memberSince ?: "",
    )
}
