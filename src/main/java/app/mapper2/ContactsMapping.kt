/*
 * Converts between the remote Contacts wrapper and the domain contact info in both directions.
 * Reading fills in defaults for anything absent: empty text, an empty link list and 0.0
 * coordinates. Writing rebuilds the nested Contact field by field and stamps it with the site and
 * location IDs that the caller passes in.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.Contact
import com.weldaza.fma.core.data.remote.model.Contacts
import com.weldaza.fma.core.data.remote.model.ExtraLink
import com.weldaza.fma.core.domain.ContactInfo2 as ContactInfo

/**
 * This can be called on a null Contacts. Because of the safe calls, a missing wrapper and a
 * wrapper whose contact is null both give the same all-default result.
 */
fun Contacts?.toContactInfo(): ContactInfo =
    ContactInfo(
        name = this?.contact?.title ?: "",
        address = this?.contact?.address ?: "",
        address2 = this?.contact?.address2 ?: "",
        comments = this?.contact?.comments ?: "",
        phone = this?.contact?.phone ?: "",
        email = this?.contact?.email ?: "",
        website = this?.contact?.website ?: "",
        businessHourMonday = this?.contact?.monday ?: "",
        businessHourTuesday = this?.contact?.tuesday ?: "",
        businessHourWednesday = this?.contact?.wednesday ?: "",
        businessHourThursday = this?.contact?.thursday ?: "",
        businessHourFriday = this?.contact?.friday ?: "",
        businessHourSaturday = this?.contact?.saturday ?: "",
        businessHourSunday = this?.contact?.sunday ?: "",
        socialLinks = this?.contact?.extraLinks?.map(ExtraLink::toExtraLinkInfo) ?: listOf(),
        latitude = this?.contact?.latitude ?: 0.0,
        longitude = this?.contact?.longitude ?: 0.0,
    )

/**
 * The domain name goes back as the remote title. The numeric IDs become text, so siteId 42 is sent
 * as "42".
 */
fun ContactInfo.toRemoteContacts(siteId: Long, locationId: Int): Contacts =
    Contacts(
        contact =
        Contact(
            title = name,
            address = address,
            address2 = address2,
            comments = comments,
            latitude = latitude,
            longitude = longitude,
            phone = phone,
            email = email,
            website = website,
            monday = businessHourMonday,
            tuesday = businessHourTuesday,
            wednesday = businessHourWednesday,
            thursday = businessHourThursday,
            friday = businessHourFriday,
            saturday = businessHourSaturday,
            sunday = businessHourSunday,
            extraLinks =
            socialLinks.map { socialLink ->
                ExtraLink(
                    label = socialLink.label,
                    url = socialLink.url,
                )
            },
            siteId = siteId.toString(),
            siteLocationId = locationId.toString(),
        ),
    )
