/*
 * Holds the Buy screen's state in LiveData fields that only this class writes and the screen reads
 * through getter functions. A category load runs as one job: a new load cancels the previous one,
 * sets loading while it runs and posts each list the interactor emits, or the error. The location
 * picker flag is computed once at creation, and the autopay label is fetched on demand.
 */
package com.weldaza.fma.feature.buy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import category.CategoriesParam
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.buy.domain.interactor.GetCategoriesWithContracts
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import credentials.CredentialsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The Buy screen: the selected gym's service categories (with the autopay entry when it sells
 * contracts), the loading state, the toolbar title and whether the location picker shows.
 */
class BuyViewModel(
    private val getCategoriesWithContracts: GetCategoriesWithContracts,
    private val getLocationMode: GetLocationMode,
    private val getGymSettings: GetGymSettings,
    private val credentialsManager: CredentialsManager,
) : ViewModel() {

    private val categories = MutableLiveData<Result2<List<ServiceCategory2>>>()
    private val loading = MutableLiveData(false)
    private val title = MutableLiveData<String?>()
    private val locationSelector = MutableLiveData(false)
    /**
     * The running category load, kept so a newer request can cancel it and the older flow stops
     * posting.
     */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // Any failure in reading the location mode hides the picker rather than surfacing an
            // error.
            locationSelector.value = runCatching { getLocationMode().isAnyMode() }.getOrDefault(false)
        }
    }

    fun categories(): LiveData<Result2<List<ServiceCategory2>>> = categories

    fun isLoading(): LiveData<Boolean> = loading

    fun toolbarTitle(): LiveData<String?> = title

    fun setToolbarTitle(value: String?) {
        title.value = value
    }

    fun showLocationSelector(): LiveData<Boolean> = locationSelector

    fun isLoggedIn(): Boolean = credentialsManager.isLoggedIn()

    /**
     * The first load may be answered from cached categories.
     */
    fun loadCategories() = refreshCategories(false)

    /** Loads the categories again; [forceRefresh] reads them from the server rather than the cache. */
    fun refreshCategories(forceRefresh: Boolean) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loading.value = true
            try {
                // The flow may emit more than once; each list replaces the previous Success value.
                getCategoriesWithContracts(CategoriesParam(forceRefresh)).collect {
                    categories.value = Result2.Success(it)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a load cancelled by a newer one, or by the scope
                // closing, is not posted as a Failure.
                if (e is kotlinx.coroutines.CancellationException) throw e
                categories.value = Result2.Failure(e)
            } finally {
                // Runs on success, failure and cancellation alike.
                loading.value = false
            }
        }
    }

    /** Passes the gym's name for its autopay contracts to [onLabel]; the default when unknown. */
    fun fetchAutopaysLabel(onLabel: (AutopaysLabel) -> Unit) {
        viewModelScope.launch {
            // A settings flow with no item, a null label or a thrown error all end as null here; a
            // failed settings read, for example, passes AutopaysLabel.Autopays.
            val label = runCatching { getGymSettings().firstOrNull()?.autopaysLabel }.getOrNull()
            onLabel(label ?: AutopaysLabel.Autopays)
        }
    }
}
