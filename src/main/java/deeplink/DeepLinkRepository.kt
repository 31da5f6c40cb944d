/*
 * Builds invitation links on top of SchedulingLinks. The class or appointment link, tagged with
 * the home region and tab, gets the inviter and two preview colours added as query parameters and
 * is returned as text.
 */
package deeplink

/**
 * The app links a home card shares: a booked class or appointment as a friend's invitation opens
 * it (see [SchedulingLinks]), with the inviter's first name and the colours of the link's preview
 * in light and dark mode.
 */
class DeepLinkRepository(private val links: SchedulingLinks = SchedulingLinks()) {

    fun classInvite(siteId: Long, classId: Long, waitlist: Boolean, inviter: String, lightMode: Int, darkMode: Int): String =
        links.classLink(siteId, classId, REGION, waitlist, TAB).withInvite(inviter, lightMode, darkMode)

    fun appointmentInvite(siteId: Long, locationId: Long, appointmentId: Long, inviter: String, lightMode: Int, darkMode: Int): String =
        links.appointmentLink(siteId, locationId, appointmentId, REGION, TAB).withInvite(inviter, lightMode, darkMode)

    /**
     * A blank inviter is left out; the two colours are always added, after the inviter.
     */
    private fun android.net.Uri.withInvite(inviter: String, lightMode: Int, darkMode: Int): String =
        buildUpon()
            .apply { if (inviter.isNotBlank()) appendQueryParameter(INVITER, inviter) }
            .appendQueryParameter(LIGHT, colorHex(lightMode))
            .appendQueryParameter(DARK, colorHex(darkMode))
            .build()
            .toString()

    /**
     * Keeps the low 24 bits as six lowercase hex digits and drops alpha: 0xFF336699 gives
     * "336699", and 0x0000FF gives "0000ff".
     */
    private fun colorHex(color: Int): String = "%06x".format(color and 0xffffff)

    private companion object {
        const val REGION = "home"
        const val TAB = "home"
        const val INVITER = "inviter"
        const val LIGHT = "light"
        const val DARK = "dark"
    }
}
