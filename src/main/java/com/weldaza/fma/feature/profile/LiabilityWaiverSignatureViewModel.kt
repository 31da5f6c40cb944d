/*
 * Exposes the selected studio and the text of its waiver as one-shot LiveData, each loaded when
 * first observed, and hands a signature bitmap straight to the store-or-upload interactor. Both
 * loads go through load, so a failed lookup reaches the screen as a Result2.Failure instead of an
 * exception, while uploadSignature lets exceptions reach its caller.
 */
package com.weldaza.fma.feature.profile

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.StoreOrUploadPendingLiabilityWaiverSignature
import waiver.WaiverSaveResult

/**
 * The liability waiver signature screen: the selected studio (whose waiver is signed), the text of
 * its waiver, and the upload (or storing, for a client the studio does not have yet) of the
 * signed waiver.
 */
class LiabilityWaiverSignatureViewModel(
    private val getSelectedLocation: GetSelectedLocation,
    private val getLiabilityWaiver: GetLiabilityWaiver,
    private val storeOrUploadPendingLiabilityWaiverSignature: StoreOrUploadPendingLiabilityWaiverSignature,
) : ViewModel() {

    val location: LiveData<Result2<WapLocationEntity>> = liveData {
        // The liveData block starts once an observer is active and emits a single Result2.
        emit(load { getSelectedLocation.asSuspending() })
    }

    val liabilityWaiver: LiveData<Result2<LiabilityWaiver>> = liveData {
        emit(load { getLiabilityWaiver() })
    }

    suspend fun uploadSignature(uploadSignatureBitmap: Bitmap): WaiverSaveResult =
        storeOrUploadPendingLiabilityWaiverSignature(uploadSignatureBitmap)

    /**
     * A returned value is wrapped as Success, and any Exception thrown by block is wrapped as
     * Failure.
     */
    private suspend fun <T> load(block: suspend () -> T): Result2<T> = try {
        Result2.Success(block())
    } catch (e: Exception) {
        Result2.Failure(e)
    }
}
