/*
 * Copies a user profile into a sale cache entity, unwrapping the profile id into saleId and the
 * identity user id into its raw value.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.SaleEntity
import com.weldaza.fma.core.domain.ConnectUserProfile

fun ConnectUserProfile.toSaleEntity(): SaleEntity {
    // hasCorporations is taken from the profile's hasCorporationNames, and any profile field not
    // listed here is not stored.
    return SaleEntity(
        saleId = id.value,
        gender = gender,
        firstName = firstName,
        lastName = lastName,
        address = address,
        birthDate = birthDate,
        city = city,
        state = state,
        zip = zip,
        country = country,
        mobilePhone = mobilePhone,
        profileImageUrl = profileImageUrl,
        identityUserId = identityUserId.value,
        corporationNames = corporationNames,
        username = username,
        hasCorporations = hasCorporationNames
    )
}
