/*
 * Assembles scheduling links from one base scheme and host. Each builder appends its id pairs as
 * path segments in a fixed order, then adds tab, region and, for classes, waitlist as query
 * parameters, skipping any that have no value.
 */
package deeplink

import android.net.Uri

/**
 * Builds the app's own scheduling links, in the form the launcher's link filter accepts and
 * com.weldaza.fma.util.DeepLinkParser reads: path pairs `siteId/<id>`, `locationId/<id>`,
 * `class/<id>` or `appointment/<id>`, the tab to open in `tab=` and the analytics region in
 * `region=`.
 */
class SchedulingLinks {

    /**
     * For example, site 5 and class 42 with waitlist true give the path siteId/5/class/42 and the
     * query tab, region, then waitlist=true; with waitlist false that parameter is left out.
     */
    fun classLink(siteId: Long, classId: Long, region: String?, waitlist: Boolean, fromTab: String?): Uri =
        base()
            .appendPath(SITE_ID).appendPath(siteId.toString())
            .appendPath(CLASS).appendPath(classId.toString())
            .appendTab(fromTab)
            .appendRegion(region)
            .apply { if (waitlist) appendQueryParameter(WAITLIST, "true") }
            .build()

    /**
     * The location pair sits between the site and the appointment; appointments take no waitlist
     * parameter.
     */
    fun appointmentLink(siteId: Long, locationId: Long, appointmentId: Long, region: String?, fromTab: String?): Uri =
        base()
            .appendPath(SITE_ID).appendPath(siteId.toString())
            .appendPath(LOCATION_ID).appendPath(locationId.toString())
            .appendPath(APPOINTMENT).appendPath(appointmentId.toString())
            .appendTab(fromTab)
            .appendRegion(region)
            .build()

    /** A cancelled booking opens the profile, where the user's visits are listed. */
    fun cancelLink(): Uri = base().appendPath(PROFILE).appendTab(PROFILE).build()

    /** The review screen of one visit. */
    fun reviewLink(eventId: Long): Uri = base().appendPath(REVIEW).appendPath(eventId.toString()).build()

    /**
     * Creates a fresh builder on each call, so links never share state.
     */
    private fun base(): Uri.Builder = Uri.Builder().scheme(SCHEME).authority(HOST)

    /**
     * Null or empty values are left out rather than sent as an empty parameter.
     */
    private fun Uri.Builder.appendTab(tab: String?): Uri.Builder =
        apply { if (!tab.isNullOrEmpty()) appendQueryParameter(TAB, tab) }

    private fun Uri.Builder.appendRegion(region: String?): Uri.Builder =
        apply { if (!region.isNullOrEmpty()) appendQueryParameter(REGION, region) }

    companion object {
        /** The app's link scheme and host, as declared in the launcher's intent filter. */
        const val SCHEME = "bma1927"
        const val HOST = "lorrenor.bma"

        /**
         * These are the path and parameter names that DeepLinkParser reads, so they must change
         * together with it.
         */
        private const val SITE_ID = "siteId"
        private const val LOCATION_ID = "locationId"
        private const val CLASS = "class"
        private const val APPOINTMENT = "appointment"
        private const val PROFILE = "profile"
        private const val REVIEW = "review"
        private const val TAB = "tab"
        private const val REGION = "region"
        private const val WAITLIST = "waitlist"
    }
}
