/*
 * Derives checks from three flags. Each property is computed on every read, so the checks always
 * agree with the flags.
 */
package clientstate

/**
 * What the selected client still lacks before a purchase: a card on file where the site requires
 * one, and a complete profile (or, with none, whether one may be created).
 */
data class RequiredInfoResult(
    val hasCardOnFileIfRequired: Boolean,
    val isProfileComplete: Boolean,
    val canCreateProfile: Boolean,
) {
    /** Nothing is missing. */
    val isComplete: Boolean get() = hasCardOnFileIfRequired && isProfileComplete

    /** The profile is incomplete and the client may fill it in. */
    val needsProfile: Boolean get() = !isProfileComplete && canCreateProfile

    /**
     * True exactly when the card on file is missing, since that is the only field missingFields
     * can hold.
     */
    val isMissingRequiredFields: Boolean get() = missingFields.isNotEmpty()

    /** The required items the client lacks (so far only the card on file). */
    val missingFields: List<String> get() = if (hasCardOnFileIfRequired) emptyList() else listOf(FIELD_CARD_ON_FILE)

    /**
     * Gives the same value as needsProfile under another name.
     */
    val isProfileIncomplete: Boolean get() = needsProfile

    /** The profile is incomplete and the site does not let the client create one. */
    val isClientMissing: Boolean get() = !isProfileComplete && !canCreateProfile

    companion object {
        /**
         * The entry missingFields reports for a missing card on file.
         */
        const val FIELD_CARD_ON_FILE = "cardOnFile"
    }
}
