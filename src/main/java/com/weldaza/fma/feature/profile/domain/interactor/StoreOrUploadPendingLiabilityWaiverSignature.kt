/*
 * Writes a signature bitmap to a JPEG file in filesDir and wraps it with the selected site id and
 * identity user id. If a subscriber client id is selected, it uploads the signature at once.
 * Otherwise it saves the signature in the pending-update repository for later. Missing input or a
 * failed upload returns Failure; otherwise the result is Uploaded or Stored.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import android.graphics.Bitmap
import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepository
import com.weldaza.fma.feature.profile.presentation.WaiverSignature
import com.mindbodyonline.android.views.BitmapUtils
import java.io.File
import java.util.Date
import waiver.WaiverSaveResult

/**
 *
 * Either upload our signature bitmap directly or store it as a pending change
 */
class StoreOrUploadPendingLiabilityWaiverSignature(
    private val subscriberClientProfilePendingUpdateRepository: SubscriberClientProfilePendingUpdateRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val uploadSubscriberClientLiabilityWaiverSignature: UploadSubscriberClientLiabilityWaiverSignature,
    private val filesDir: File
) : UseCase2<Bitmap?, WaiverSaveResult> {

    override suspend fun invoke(param: Bitmap?): WaiverSaveResult {
        // A null bitmap fails before any file is written or id is looked up.
        if (param == null) {
            return WaiverSaveResult.Failure(IllegalArgumentException("No bitmap was provided"))
        }
        val identityUserId = getSelectedIdentityUserId()
            ?: return WaiverSaveResult.Failure(DataNotFoundException("No selected identity id"))
        // Millisecond time in the file name keeps repeated signatures apart; for example, identity
        // 42 at time 1234 gives signature_42_1234.jpg.
        val now = Date().time
        // Writes the bitmap as a JPEG (quality 80) into filesDir and returns the written file
        val signatureFile = BitmapUtils.saveBitmap(
            "signature_${identityUserId}_$now.jpg",
            filesDir,
            param,
            false,
            80
        )
        // The same file-backed signature object serves both the upload and the stored pending
        // change.
        val waiverSignature = WaiverSignature(
            siteId = getSelectedLocationSubscriberId.asSuspending(),
            identityUserId = identityUserId,
            signatureFile = signatureFile
        )

        // Having a subscriber client id decides the branch: the upload's Result2 maps Failure to a
        // Failure carrying its error and Success to Uploaded.
        return getSelectedSubscriberClientId()?.let { subscriberClientId ->
            when (val result = uploadSubscriberClientLiabilityWaiverSignature(
                UploadWaiverParams(
                    subscriberClientId,
                    waiverSignature
                )
            )) {
                is Result2.Failure -> WaiverSaveResult.Failure(result.error)
                is Result2.Success -> WaiverSaveResult.Uploaded
            }
        } ?: run {
            // With no subscriber client id, the signature is kept as a pending update, and its
            // JPEG stays in filesDir.
            subscriberClientProfilePendingUpdateRepository.save(waiverSignature)
            WaiverSaveResult.Stored
        }
    }
}
