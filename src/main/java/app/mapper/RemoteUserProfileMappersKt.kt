/*
 * Converts a remote Connect profile plus the caller's identity user id into a ConnectUserProfile.
 * It replaces null text fields with empty strings and a null opt-in with false.
 */
package app.mapper

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.common.text.toLocalDate
import com.mindbodyonline.domain.RemoteConnectUserProfile
import connect.ConnectUserId
import dates.DateFormats.dateFormatter
import dates.DateFormats.dateFormatOption as fallbackDateFormatter
import java.time.LocalDate

/**
 * The birthday string is parsed with the primary date format and then the fallback format; when it
 * is null or the parse yields null, birthDate becomes LocalDate.MAX.
 */
fun RemoteConnectUserProfile.toDomainUserProfile(identityUserId: IdentityUserId): ConnectUserProfile = ConnectUserProfile(
    id = ConnectUserId(id),
    username = username.orEmpty(),
    firstName = firstname.orEmpty(),
    lastName = lastname.orEmpty(),
    address = address.orEmpty(),
    city = city.orEmpty(),
    state = state.orEmpty(),
    zip = zip.orEmpty(),
    gender = gender.orEmpty(),
    country = country.orEmpty(),
    marketingOptIn = isMarketingOptIn ?: false,
    mobilePhone = mobilePhone.orEmpty(),
    profileImageUrl = profileImageUrl.orEmpty(),
    identityUserId = identityUserId,
    corporationNames = corporationNames.orEmpty(),
    birthDate = birthday
        ?.toLocalDate(dateFormatter(), fallbackDateFormatter())
        ?: LocalDate.MAX,

    )

/**
 * Returns null for null, empty or whitespace-only text, so "  " gives null; otherwise it returns
 * the string unchanged and untrimmed.
 */
fun String?.nullIfBlank(): String? = if (this.isNullOrBlank()) null else this
