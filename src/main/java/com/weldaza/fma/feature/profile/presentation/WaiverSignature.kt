/*
 * Ties a signature image file to the user and site it was signed for; signature, file() and
 * signatureFile all return the same File.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.io.File

/**
 * A liability waiver signature written to [signatureFile], made by [identityUserId] at [siteId].
 */
data class WaiverSignature(
    val siteId: SiteId,
    val identityUserId: IdentityUserId,
    val signatureFile: File,
) {
    /** The signature image file, as the upload sends it. */
    val signature: File get() = signatureFile

    fun file(): File = signatureFile
}
