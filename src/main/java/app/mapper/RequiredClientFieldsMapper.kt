/*
 * Reads the server's list of required client field names and turns it into a profile-fields
 * entity, setting one builder flag per recognised name after logging the raw list.
 */
package app.mapper

import logging.Logger
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.model.GetRequiredClientFieldsResponse

internal fun GetRequiredClientFieldsResponse.toRequiredFields(): SubscriberProfileRequiredFieldsEntity {
    Logger.tag("EditProfile").log("GetRequiredClientFieldsResponse returned $requiredClientFields")
    // A null list returns a fresh builder's defaults, the same result as an empty list.
    val requiredFields = requiredClientFields ?: return ProfileFieldsBuilder().build()
    val builder = ProfileFieldsBuilder()
    if (requiredFields.isNotEmpty()) {
        // Walks the list from last to first, setting the matching flag for each recognised name
        // and skipping the rest, so ["City", "Country"] sets only the city flag.
        for (i in requiredFields.indices.reversed()) {
            when (requiredFields[i]) {
                "AddressLine1" -> builder.setAddress(true)
                "City" -> builder.setCity(true)
                "State" -> builder.setState(true)
                "PostalCode" -> builder.setPostalCode(true)
                "HomePhone" -> builder.setHomePhone(true)
                "WorkPhone" -> builder.setWorkPhone(true)
                "MobilePhone" -> builder.setMobilePhone(true)
                "BirthDate" -> builder.setBirthDate(true)
                "EmergContact" -> builder.setEmergencyContact(true)
                "IsMale" -> builder.setGender(true)
                "ReferredBy" -> builder.setReferredBy(true)
                "MiddleName" -> builder.setMiddleName(true)
                else -> {
                    // ignore unknown values
                }
            }
        }
    }
    return builder.build()
}
