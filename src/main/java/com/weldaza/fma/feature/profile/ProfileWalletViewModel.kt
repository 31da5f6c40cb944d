/*
 * Runs two independent flow collections in the view model's scope, one for passes and one for
 * payment method and purchase rows. Their outputs are published through LiveData with postValue,
 * so emissions may come from any thread. Each load cancels the previous collection of the same
 * kind first, so an older request never overwrites a newer one. A delete is a one-shot LiveData
 * that emits a success or failure and, on success, starts a fresh unforced load.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.data.repository.PaymentMethodRepository
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetPasses
import com.weldaza.fma.feature.profile.domain.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.presentation.PassState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import params.PaymentMethodsParams
import request.GetPassesParam

/**
 * The wallet page: the client's passes, the selected studio's payment methods and recent
 * purchases as list rows, and deleting a saved card.
 */
class ProfileWalletViewModel(
    private val getProfilePaymentMethodItems: GetProfilePaymentMethodItems,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPasses: GetPasses,
) : ViewModel() {

    /**
     * Kept only to cancel the previous collection when load runs again.
     */
    private var loadJob: Job? = null
    private var passesJob: Job? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableItems = MutableLiveData<List<ProfileState>>()
    val items: LiveData<List<ProfileState>> = mutableItems

    private val mutablePasses = MutableLiveData<List<PassState>>()
    val passes: LiveData<List<PassState>> = mutablePasses

    private val mutableErrors = MutableLiveData<Throwable>()
    val errors: LiveData<Throwable> = mutableErrors

    /**
     * (Re)loads the rows; [forceRefresh] is handed to the passes as their refresh flag. The payment methods and
     * purchases are read from the studio each time: their flag would read the local store only.
     */
    fun load(forceRefresh: Boolean) {
        passesJob?.cancel()
        // Pass failures go to errors but never touch loading, so the spinner follows the payment
        // method rows alone.
        passesJob = getPasses(GetPassesParam(forceRefresh))
            .onEach { mutablePasses.postValue(it) }
            .catch { mutableErrors.postValue(it) }
            .launchIn(viewModelScope)
        loadJob?.cancel()
        // Loading turns true when this collection starts, and turns false with each set of rows or
        // on failure.
        loadJob = getProfilePaymentMethodItems(PaymentMethodsParams())
            .onStart { mutableLoading.postValue(true) }
            .onEach {
                // Cleared on every emission, so the spinner ends at the first set of rows even if
                // the flow emits again later.
                mutableLoading.postValue(false)
                mutableItems.postValue(it)
            }
            .catch {
                // catch ends the collection, so after a failure no more rows arrive until the next
                // load.
                mutableLoading.postValue(false)
                mutableErrors.postValue(it)
            }
            .launchIn(viewModelScope)
    }

    /** Deletes [method] at the selected studio; the list reloads once it is gone. */
    fun delete(method: PaymentMethod2): LiveData<Result2<Boolean>> = liveData {
        // Only bank and credit cards carry an id to delete with; any other kind falls through to
        // null and fails below.
        val id = when (method) {
            is PaymentMethod2.BankCard -> method.id
            is PaymentMethod2.CreditCard -> method.id
            else -> null
        }
        val siteId = getSelectedGymInfo.fetchSelectedGymInfo()?.siteId
        val result = try {
            // Thrown inside the try, so a missing id or studio becomes a Failure instead of
            // escaping the coroutine.
            if (id == null || siteId == null) throw IllegalStateException("Not a saved card")
            // An exception from the site id's conversion or from the repository call is also
            // reported as a Failure.
            Result2.Success(paymentMethodRepository.deletePaymentMethod(id, siteId.toInt()))
        } catch (e: Exception) {
            Result2.Failure(e)
        }
        // Emitted before reloading, so the fragment removes the row before fresh rows replace the
        // list.
        emit(result)
        // load cancels any collection already running, so this reload replaces an earlier one
        // instead of racing it.
        if (result is Result2.Success) load(false)
    }
}
