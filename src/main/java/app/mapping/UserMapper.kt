/*
 * Converts a subscriber profile in two directions. One path builds its cache entity by copying
 * fields and unwrapping the identity user and site ids. The other builds the API UserProfile,
 * running each string through nullIfBlank and formatting the birth date as text.
 */
package app.mapping

import dates.DateFormats
import app.mapper.nullIfBlank
import com.weldaza.fma.core.data.cache.entities.SubscriberClientProfileEntity
import com.weldaza.fma.core.domain.SubscriberProfile
import com.mindbodyonline.connect.api.model.UserProfile
import java.time.LocalDate

/**
 * Fields keep their names except two: id is stored as userId, and marketingOptIn as
 * isMarketingOptIn; the id wrappers are stored as raw values.
 */
fun SubscriberProfile.toUserEntity(): SubscriberClientProfileEntity {
    return SubscriberClientProfileEntity(
        identityUserId = identityUserId.value,
        siteId = siteId.value,
        userId = id,
        birthDate = birthDate,
        address = address,
        city = city,
        email = email,
        isMarketingOptIn = marketingOptIn,
        firstName = firstName,
        lastName = lastName,
        mobilePhone = mobilePhone,
        profileImageUrl = profileImageUrl,
        state = state,
        gender = gender,
        corporationNames = corporationNames,
        username = username,
        middleName = middleName,
        country = country,
        hasCorporations = hasCorporations,
        zip = zip,
        prefix = prefix,
        suffix = suffix,
        notes = notes,
        language = language,
        referrer = referrer
    )
}

/**
 * Each string field passes through nullIfBlank on its way to the API model, and gender is also
 * read on its own to set isMale.
 */
internal fun SubscriberProfile.toUserProfile(): UserProfile {
    // A birth date of LocalDate.MAX is dropped by takeIf, so formatting is skipped and no date
    // text is produced. isMale is true only when gender equals "male" ignoring case, as with
    // "Male" or "MALE"; any other value gives false.
    return UserProfile(
        id = id.nullIfBlank(),
        birthDate = birthDate.takeIf { birthDate != LocalDate.MAX }
            ?.format(DateFormats.dateFormatter()).nullIfBlank(),
        address = address.nullIfBlank(),
        city = city.nullIfBlank(),
        isMarketingOptIn = marketingOptIn,
        firstName = firstName.nullIfBlank(),
        lastName = lastName.nullIfBlank(),
        mobilePhone = mobilePhone.nullIfBlank(),
        profileImageUrl = profileImageUrl.nullIfBlank(),
        state = state.nullIfBlank(),
        gender = gender.nullIfBlank(),
        corporationNames = corporationNames.nullIfBlank(),
        isMale = gender.equals("male", true),
        country = country.nullIfBlank(),
        hasCorporations = hasCorporations,
        zip = zip.nullIfBlank(),
        prefix = prefix.nullIfBlank(),
        suffix = suffix.nullIfBlank(),
        notes = notes.nullIfBlank(),
        language = language.nullIfBlank(),
        referrer = referrer.nullIfBlank(),
        email = email.nullIfBlank()
    )
}
