package app.mapper2

import connect.ConnectUserId
import com.weldaza.fma.core.data.cache.entities.ClientEntity
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Builds the profile from cached client data. The raw userId and identityUserId strings are
 * wrapped in their id types. All other fields are copied as they are.
 */
fun ClientEntity.toClient(): ConnectUserProfile  =
        ConnectUserProfile(
            id = ConnectUserId(this.userId),
            username = this.username,
            firstName = this.firstName,
            lastName = this.lastName,
            address = this.address,
            city = this.city,
            state = this.state,
            zip = this.zip,
            gender = this.gender,
            country = this.country,
            marketingOptIn = this.marketingOptIn,
            mobilePhone = this.mobilePhone,
            profileImageUrl = this.profileImageUrl,
            identityUserId = IdentityUserId(this.identityUserId),
            corporationNames = this.corporationNames,
            birthDate = this.birthDate,
     )
