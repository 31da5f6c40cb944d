/*
 * Uploads a client's pending liability waiver signature through the repository and gets back a
 * Result2 from SuspendComposeResult.runSuspend. It then deletes the signature's file and returns
 * that result. A null params throws IllegalArgumentException.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import app.data.repository.SubscriberProfileRepository

class UploadSubscriberClientLiabilityWaiverSignature(
    private val subscriberClientProfileRepository: SubscriberProfileRepository,
) : UseCase2<UploadWaiverParams, Result2<Unit>> {

    override suspend operator fun invoke(params: UploadWaiverParams?): Result2<Unit> {
        if (params == null) throw IllegalArgumentException()

        // The result is kept in a local value rather than returned at once, so the file deletion
        // below runs first.
        val result = SuspendComposeResult.runSuspend {
            subscriberClientProfileRepository.saveLiabilityWaiver(
                subscriberClientId = params.clientId,
                pendingLiabilityWaiverSignature = params.signature,
            )
        }
        // The local signature file is removed whether or not the upload succeeded
        params.signature.file().delete()
        return result
    }
}
