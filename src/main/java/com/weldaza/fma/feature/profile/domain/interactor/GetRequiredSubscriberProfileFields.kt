/*
 * Fetches which subscriber profile fields the selected location requires, by suspending for the
 * current subscriber id and asking the site repository with its value. A null answer is replaced
 * with NOTHING_REQUIRED, so callers such as GetReferralTypes always get an entity and treat every
 * field as optional in that case.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.data.repository.SiteRepository
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId

@StabilityInferred(parameters = 0)
class GetRequiredSubscriberProfileFields(
    private val getSubscriberId: GetSelectedLocationSubscriberId,
    private val subscriberProfileConfigurationRepository: SiteRepository
) : UseCase2<Unit, SubscriberProfileRequiredFieldsEntity> {

    override suspend fun invoke(parameters: Unit?): SubscriberProfileRequiredFieldsEntity {
        val subscriberId = getSubscriberId.asSuspending()
        // For example, a site with no stored configuration yields referredBy = false, which makes
        // GetReferralTypes return an empty list.
        return subscriberProfileConfigurationRepository.getSiteLocations(subscriberId.value)
            ?: NOTHING_REQUIRED
    }

    private companion object {
        /** A site that sets no required fields requires none. */
        val NOTHING_REQUIRED = SubscriberProfileRequiredFieldsEntity(
            address = false, state = false, city = false, postalCode = false, homePhone = false,
            firstName = false, middleName = false, lastName = false, birthDate = false,
            mobilePhone = false, workPhone = false, emergencyContact = false, gender = false,
            referredBy = false,
        )
    }
}
