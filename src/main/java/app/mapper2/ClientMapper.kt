package app.mapper2

import user.ConnectUserId
import com.weldaza.fma.core.data.cache.entities.ClientEntity
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Builds the profile from cached client data. username becomes apiId. The raw userId and
 * identityUserId strings are wrapped through their from factories. All other fields are copied as
 * they are.
 */
fun ClientEntity.toClient(): ConnectUserProfile  =
        ConnectUserProfile(
            id = ConnectUserId.from(this.userId),
            apiId = this.username,
            firstName = this.firstName,
            lastName = this.lastName,
            address = this.address,
            city = this.city,
            state = this.state,
            zip = this.zip,
            gender = this.gender,
            email = this.email,
            isActive = this.isActive,
            phone = this.phone,
            photoUrl = this.photoUrl,
            identityUserId = IdentityUserId.from(this.identityUserId),
            corporationNames = this.corporationNames,
            birthDate = this.birthDate,
     )
