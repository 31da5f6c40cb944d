/*
 * Holds one location's contact details: postal lines, phone, email, website, one free-text
 * opening-hours string per weekday, social links and map coordinates. Instances compare, hash and
 * print by every property, so two objects built from the same data are interchangeable as map keys
 * or set members. Any property added to the constructor must be added to equals, hashCode and
 * toString together, or equal objects could hash differently.
 */
package com.weldaza.fma.core.domain

class ContactInfo2(
    val name: String,
    val address: String,
    val address2: String,
    val comments: String,
    val phone: String,
    val email: String,
    val website: String,
    val businessHourMonday: String,
    val businessHourTuesday: String,
    val businessHourWednesday: String,
    val businessHourThursday: String,
    val businessHourFriday: String,
    val businessHourSaturday: String,
    val businessHourSunday: String,
    val socialLinks: List<SocialLink>,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * Compares every property in declaration order and stops at the first mismatch; the list of
     * social links matches only if both lists hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ContactInfo2) return false

        if (name != other.name) return false
        if (address != other.address) return false
        if (address2 != other.address2) return false
        if (comments != other.comments) return false
        if (phone != other.phone) return false
        if (email != other.email) return false
        if (website != other.website) return false
        if (businessHourMonday != other.businessHourMonday) return false
        if (businessHourTuesday != other.businessHourTuesday) return false
        if (businessHourWednesday != other.businessHourWednesday) return false
        if (businessHourThursday != other.businessHourThursday) return false
        if (businessHourFriday != other.businessHourFriday) return false
        if (businessHourSaturday != other.businessHourSaturday) return false
        if (businessHourSunday != other.businessHourSunday) return false
        if (socialLinks != other.socialLinks) return false
        // The explicit compareTo call gives a total order on Double, so two NaN coordinates count
        // as equal while 0.0 and -0.0 do not, which matches the bit-based Double.hashCode used
        // below.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false

        return true
    }

    /**
     * Folds each property's hash into the running value by multiplying by 31 and adding, in the
     * same order equals checks them; Int overflow wraps around silently, which is harmless for
     * hashing.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + address2.hashCode()
        result = 31 * result + comments.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + website.hashCode()
        result = 31 * result + businessHourMonday.hashCode()
        result = 31 * result + businessHourTuesday.hashCode()
        result = 31 * result + businessHourWednesday.hashCode()
        result = 31 * result + businessHourThursday.hashCode()
        result = 31 * result + businessHourFriday.hashCode()
        result = 31 * result + businessHourSaturday.hashCode()
        result = 31 * result + businessHourSunday.hashCode()
        result = 31 * result + socialLinks.hashCode()
        // Coordinates hash by their bit pattern, so 0.0 and -0.0 give different values, consistent
        // with equals treating them as unequal.
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    /**
     * Prints every property, including the full social-link list, so the text can be long.
     */
    override fun toString(): String {
        return "WapContactInfoEntity(name=$name, address=$address, address2=$address2, comments=$comments, " +
            "phone=$phone, email=$email, website=$website, businessHourMonday=$businessHourMonday, " +
            "businessHourTuesday=$businessHourTuesday, businessHourWednesday=$businessHourWednesday, " +
            "businessHourThursday=$businessHourThursday, businessHourFriday=$businessHourFriday, " +
            "businessHourSaturday=$businessHourSaturday, businessHourSunday=$businessHourSunday, " +
            "socialLinks=$socialLinks, latitude=$latitude, longitude=$longitude)"
    }
}
