/*
 * Rebuilds a subscriber profile from its cached entity, the reverse of toUserEntity, wrapping the
 * raw identity user and site ids back into their id types.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.SubscriberClientProfileEntity
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

// Reverse mapper: entity -> domain user
fun SubscriberClientProfileEntity.toUserDomain(): SubscriberProfile {
    // The entity's userId becomes the profile id and isMarketingOptIn becomes marketingOptIn,
    // while every other field keeps its name. A field added to this mapper or to toUserEntity must
    // be added to both for it to survive a round trip.
    return SubscriberProfile(
        identityUserId = IdentityUserId.of(identityUserId),
        siteId = SiteId.of(siteId),
        id = userId,
        username = username,
        firstName = firstName,
        lastName = lastName,
        birthDate = birthDate,
        address = address,
        city = city,
        state = state,
        zip = zip,
        country = country,
        gender = gender,
        mobilePhone = mobilePhone,
        marketingOptIn = isMarketingOptIn,
        profileImageUrl = profileImageUrl,
        corporationNames = corporationNames,
        hasCorporations = hasCorporations,
        middleName = middleName,
        prefix = prefix,
        suffix = suffix,
        notes = notes,
        language = language,
        referrer = referrer,
        email = email
    )
}
