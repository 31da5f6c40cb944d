/*
 * Holds a site's profile requirements for booking, with derived views of the missing fields and
 * the number of required fields.
 */
package profile

/**
 * What a site asks of a client's profile before booking: the fields it requires
 * ([requiredFields]), those the client's profile lacks ([missingFields]), and whether the client
 * may fill them in themselves ([isEditable]); otherwise the studio has to complete the profile.
 */
class SiteSettings(
    val requiredFields: List<String>,
    val missingFields: List<String>,
    val isEditable: Boolean,
) {
    /** The fields the client still has to give. */
    val fields: List<String> get() = missingFields

    /** How many fields the site requires in all. */
    val requiredCount: Int get() = requiredFields.size

    /**
     * Only isEditable decides this; the missing fields are not consulted, so an editable settings
     * object with no missing fields still answers true.
     */
    fun requiresProfileUpdate(): Boolean = isEditable
}
