/*
 * Attaches a suppressed exception directly on newer platforms and hands off to the base strategy
 * otherwise.
 */
package compat

import android.os.Build
import platform.BaseSuppressionStrategy

open class SuppressionStrategy : BaseSuppressionStrategy() {

    /**
     * An unknown SDK level (null) counts as new enough, so the direct call is tried.
     */
    private fun isAtLeastSdk(version: Int): Boolean {
        val sdk = SdkVersion.sdkInt
        return sdk == null || sdk >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        /**
         * Read by reflection once. Any failure, a non-Int value, or a value of zero or less gives
         * null.
         */
        val sdkInt: Int? =
            try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            } catch (t: Throwable) {
                null
            }
                ?.takeIf { it > 0 }
    }
}
