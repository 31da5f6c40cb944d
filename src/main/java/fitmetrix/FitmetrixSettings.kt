package fitmetrix

/**
 * Whether classes of a site are booked through Fitmetrix, and where.
 */
sealed class FitmetrixSettings {
    /** The site does not use Fitmetrix. */
    object NoLocation : FitmetrixSettings()

    /**
     * The site books through Fitmetrix.
     *
     * @property buttonLabel the label of the booking button
     * @property url a format string taking, in order, the class type id, the class id and the
     * client check-in id
     */
    data class FitmetrixSettingsUrl(
        val buttonLabel: String,
        val url: String,
    ) : FitmetrixSettings() {
        /** The same as [url]. */
        val urlFormat: String get() = url
    }
}
