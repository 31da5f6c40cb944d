/*
 * Loads a list of appointment services grouped into service types and, when one is picked, builds
 * the state of a selection bottom sheet that shows its price availability. On creation it may
 * reset the cart, then reads three gym settings on the IO dispatcher and only after that calls
 * fetchServices. setPendingService first posts a loading sheet, then looks up a standard ID,
 * stores the chosen service in pendingServiceData, asks for pricing and posts the final sheet.
 * Work runs on IO coroutines, so every update goes through postValue, and settings like
 * durationEnabled keep their defaults until the init coroutine has assigned them.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.booking.service.PricingResult
import app.booking.service.ServicesResult
import app.checkout.CartServiceAction
import app.service.viewdata.AvailabilityState
import app.service.viewdata.ServiceItemViewData
import app.service.viewdata.ServiceListState
import app.service.viewdata.ServiceSelectionBottomSheetViewData
import app.service.viewdata.groupIntoServiceTypes
import com.weldaza.fma.core.domain.interactor.GetStandardId
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentInteractor
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.util.PriceFormatter
import com.lorrenor.consplat.data.StandardIdSourceKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for booking appointment
 */
class BookAppointmentViewModel(
    private val appointmentServices: GetAppointmentServices,
    private val pricingOptions: GetAppointmentInteractor,
    private val standardIds: GetStandardId,
    private val gymSettings: GetGymSettings,
    private val cartRepository: CartViewModel
) : ViewModel() {
    /**
     * Assigned only after a standard ID is found, so a failed lookup leaves whatever an earlier
     * selection stored.
     */
    var pendingServiceData: PendingServiceData? = null
    /**
     * Passed unchanged, null included, to each service request, so it must be set before
     * fetchServices runs to affect that request.
     */
    var serviceIds: List<Int>? = null
    /**
     * Defaults hold until the init coroutine overwrites these from a background thread.
     */
    var pendingQuantity = 0
    var pricesEnabled = true
    var durationEnabled = true

    /**
     * Backing state for servicesLiveData; observers get only the read-only view below.
     */
    private val mutableServices = MutableLiveData<ServiceListState>()
    val servicesLiveData: LiveData<ServiceListState> = mutableServices

    /**
     * Nullable, so observers must handle a null sheet state.
     */
    private val mutablePendingService = MutableLiveData<ServiceSelectionBottomSheetViewData?>()
    val pendingServiceLiveData: LiveData<ServiceSelectionBottomSheetViewData?> =
        mutablePendingService

    init {
        // Reset the cart when the view model is created
        if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled && DevelopmentFlags.CONSPLAT_CARTING_APPT_P0.isEnabled) {
            // Runs only when both development flags are on, and before any settings or services
            // are loaded.
            cartRepository.setCartService(CartServiceAction.Reset)
        }

        // The three reads happen in order, so if one throws, the coroutine stops and this call
        // never starts the first services fetch.
        viewModelScope.launch(Dispatchers.IO) {
            // Each setting is read from a fresh gym settings request
            pendingQuantity = gymSettings.asSuspending().pendingQuantity
            pricesEnabled = gymSettings.asSuspending().pricesEnabled
            durationEnabled = gymSettings.asSuspending().durationEnabled
            fetchServices()
        }
    }

    fun fetchServices() {
        // The loading state is posted before the request starts, so the previous list is cleared
        // even when the fetch later fails.
        mutableServices.postValue(ServiceListState.LoadingServiceListState)
        viewModelScope.launch(Dispatchers.IO) {
            val result = appointmentServices.execute(serviceIds)
            // Any result other than Success shows the same empty state, so a failed request looks
            // like a list with nothing in it.
            val state = when (result) {
                is ServicesResult.Success -> ServiceListState.Ready(
                    result.services.groupIntoServiceTypes()
                )

                else -> ServiceListState.EmptyServiceListState
            }

            mutableServices.postValue(state)
        }
    }

    /**
     * Builds the bottom sheet for a tapped service in two posts: a loading sheet at once, then a
     * final sheet whose price is error, unavailable or a formatted price.
     */
    fun setPendingService(item: ServiceItemViewData) {
        // Show loading state
        val pendingServiceState = ServiceSelectionBottomSheetViewData(
            title = item.name,
            showDuration = durationEnabled,
            duration = if (durationEnabled) item.defaultDuration else null,
            description = item.description,
            price = AvailabilityState.LoadingAvailabilityState
        )
        // The loading sheet is posted before the ID lookup; without a standard ID the sheet
        // settles in its error state.
        mutablePendingService.postValue(pendingServiceState)

        // Request standard ID
        viewModelScope.launch(Dispatchers.IO) {
            // Don't proceed without a standard ID
            val standardId = standardIds(
                Pair(
                    item.id.toString(),
                    StandardIdSourceKeys.APPOINTMENT_TYPE
                )
            )?.takeIf { it.standardId != null } ?: run {
                // The copy keeps the title, duration and description of the loading sheet and
                // changes only the price.
                mutablePendingService.postValue(pendingServiceState.copy(price = AvailabilityState.ErrorAvailabilityState))
                return@launch
            }

            // Store the pending service data
            pendingServiceData = PendingServiceData(
                item.name,
                item.id,
                item.description,
                if (durationEnabled) item.defaultDuration else null,
                serviceStandardIdModel = standardId
            )

            // Get availability data
            val availabilityState = when (val result = pricingOptions.execute(standardId.standardId)) {
                is PricingResult.Success -> {
                    // Only this option's price and currency decide what the sheet shows; a null
                    // option ends in the error state.
                    val first = result.pricingOptions.selectLowestPriced()
                    if (first == null) {
                        AvailabilityState.ErrorAvailabilityState
                    } else if (first.price == 0.0) {
                        AvailabilityState.UnavailableState
                    } else {
                        // A null from the formatter falls through to the error state instead of
                        // showing an empty price.
                        PriceFormatter.format(
                            first.price,
                            first.currencyCode,
                            first.currencySymbol
                        )?.let {
                            // The option count goes along with the formatted price, so three
                            // pricing options give a count of 3.
                            AvailabilityState.AvailableState(it, result.pricingOptions.size)
                        } ?: AvailabilityState.ErrorAvailabilityState
                    }
                }
                else -> AvailabilityState.ErrorAvailabilityState
            }

            // Show bottom sheet
            val bottomSheetState = ServiceSelectionBottomSheetViewData(
                title = item.name,
                showDuration = durationEnabled,
                duration = if (durationEnabled) item.defaultDuration else null,
                description = item.description,
                price = availabilityState
            )
            // Two quick selections run in separate coroutines, so whichever finishes last sets the
            // visible sheet.
            mutablePendingService.postValue(bottomSheetState)
        }
    }

}
