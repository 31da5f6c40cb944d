/*
 * Holds site settings that compare by value across the flag and both phone strings.
 */
package app.profile

/**
 * Whether a subscriber client profile may be created, with the phone number in raw and display form.
 */
public class SiteSettings(
    public open val allowCreateSubscriberClientProfile: Boolean,
    public open val rawPhoneNumber: String?,
    public open val displayPhoneNumber: String?
) {
    /**
     * Reads displayPhoneNumber on each access, so it always matches that field.
     */
    public open val displayNumber:
        String?
        get() = displayPhoneNumber

    /**
     * Reads rawPhoneNumber on each access.
     */
    public open val rawNumber: String?
        get() = rawPhoneNumber

    /**
     * Logs show the name AllowCreateSubscriberClientProfileResult, not SiteSettings.
     */
    public open override fun toString(): String =
        "AllowCreateSubscriberClientProfileResult(allowCreateSubscriberClientProfile=${allowCreateSubscriberClientProfile}, rawPhoneNumber=${rawPhoneNumber}, displayPhoneNumber=${displayPhoneNumber})"

    public open override fun hashCode(): Int {
        // Starts at 1 for true or 0 for false; each phone folds in as 31 times result plus its
        // hash, null as 0, so true with both phones null gives 31*(31*1+0)+0 = 961.
        var result = if (allowCreateSubscriberClientProfile) 1 else 0
        result = 31 * result + (rawPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (displayPhoneNumber?.hashCode() ?: 0)
        return result
    }

    /**
     * Nulls match only nulls, so a null and an empty phone string are unequal.
     */
    public open override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteSettings) return false
        if (allowCreateSubscriberClientProfile != other.allowCreateSubscriberClientProfile) return false
        if (rawPhoneNumber != other.rawPhoneNumber) return false
        if (displayPhoneNumber != other.displayPhoneNumber) return false
        return true
    }
}
