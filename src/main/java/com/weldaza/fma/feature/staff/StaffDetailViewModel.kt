/*
 * Loads one staff member for a detail screen and exposes it through LiveData. loadStaff raises the
 * loading flag and runs GetStaff in viewModelScope. On success it publishes the member, which
 * feeds the derived fullName, image URL and bio streams. On failure it configures the embedded
 * empty-screen view model and raises the error flag. All updates go through postValue, so
 * observers receive them later on the main thread.
 */
package com.weldaza.fma.feature.staff

import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.NoConnectionError
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.staff.domain.interactor.GetStaff
import emptyscreen.EmptyScreenArgs
import domain.extensions.fullName
import kotlinx.coroutines.launch
import request.StaffRequest

class StaffDetailViewModel(private val getStaff: GetStaff) : ViewModel() {

    val emptyScreenViewModel = EmptyScreenViewModel()
    private val staffMutable = MutableLiveData<StaffMember>()
    val staff: LiveData<StaffMember> get() = staffMutable
    val fullName = staff.map { it.fullName() }
    private val imageUrl = staff.map { it.imageUrl }
    /**
     * A null bio becomes an empty string, so fromHtml always gets text; compact mode separates
     * block elements with single line breaks.
     */
    val bio: LiveData<Spanned> = staff.map { staffMember -> HtmlCompat.fromHtml(staffMember.bio ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT) }
    private val loadingMutable = MutableLiveData(false)
    /**
     * Identity map exposes the private flag as read-only LiveData without letting callers set it.
     */
    val isLoading: LiveData<Boolean> = loadingMutable.map { it }
    private val showEmptyErrorMutable = MutableLiveData(false)
    val showEmptyError: LiveData<Boolean> = showEmptyErrorMutable.map { it }

    fun loadStaff(staffId: Long, siteId: String) {
        loadingMutable.postValue(true)
        viewModelScope.launch {
            // The use case call is wrapped so that a thrown error arrives as a Failure result
            // instead of escaping the coroutine.
            when (val result = SuspendComposeResult.from { getStaff.execute(StaffRequest(staffId, siteId)) }) {
                is Result2.Success -> {
                    staffMutable.postValue(result.value)
                    showEmptyErrorMutable.postValue(false)
                }
                is Result2.Failure -> {
                    // Both the app's NoNetworkException and Volley's NoConnectionError get the
                    // connection-specific load error; any other failure gets the generic screen
                    // with a retry button.
                    if (result.error is NoNetworkException || result.error is NoConnectionError) {
                        emptyScreenViewModel.showLoadError()
                    } else {
                        emptyScreenViewModel.setArgs(EmptyScreenArgs(2132017406, showRetryButton = true))
                    }
                    // The error flag is set on failure; a later success clears it.
                    showEmptyErrorMutable.postValue(true)
                }
            }
            // Both branches fall through to here, so loading is cleared on success and on failure
            // alike.
            loadingMutable.postValue(false)
        }
    }
}
