package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.booking.service.AddOnServicesResult
import app.booking.service.AppointmentAddOnService
import app.service.viewdata.AddOnItem
import app.service.viewdata.AddOnItem2
import app.service.viewdata.AddOnListState
import app.service.viewdata.AvailabilityState
import appointmentrequests.AddOnServicesRequest
import com.weldaza.fma.core.domain.interactor.GetStandardId
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.book.appointment.domain.model.SelectedAddOn
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.model.Staff
import com.lorrenor.consplat.data.StandardIdSourceKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PendingAppointmentViewModel(
    private val standardIdInteractor: GetStandardId,
    private val selectedLocationInteractor: GetSelectedLocation,
    private val addOnServicesInteractor: GetAppointmentAddOnServices,
): ViewModel() {
    var serviceData: PendingServiceData? = null
        private set
    var addOns: List<AppointmentAddOnService>? = null
    private var viewState: AddOnListState? = null

    fun setService(service: PendingServiceData) {
        serviceData = service
    }

    /**
     * Reset the user's selection.
     */
    fun resetSelection() {
        serviceData?.selectedAddOns?.clear()
        viewState = null
    }

    /**
     * Load the available add-on services
     */
    fun fetchAddOns() {
        // Runs only once per view model. A failed lookup still sets an empty list, so a later call
        // does not retry it.
        if (addOns == null) {
            viewModelScope.launch(Dispatchers.IO) {
                // There are 2 asynchronous calls to make
                // 1. Find the standard ID for the currently selected location
                // 2. Find the list of available add-ons for the selected location and service standard ID

                val selectedLocation = selectedLocationInteractor.findSelectedLocation().locationId

                // Replaces any earlier location standard ID model. It is null when the lookup
                // finds none.
                serviceData?.locationStandardIdModel = standardIdInteractor(
                    Pair(selectedLocation.toString(), StandardIdSourceKeys.LOCATION)
                )

                // Both the location and the service standard IDs are needed. If either is missing,
                // the interactor is called with null.
                val standardIds = if (
                    serviceData?.locationStandardIdModel != null &&
                    serviceData?.serviceStandardIdModel != null
                ) {
                    AddOnServicesRequest.ByStandardIds(
                        locationStandardId = serviceData!!.locationStandardIdModel!!,
                        appointmentTypeStandardId = serviceData!!.serviceStandardIdModel!!,
                    )
                } else {
                    null
                }

                // Now we can call the interactor to get available add-ons for the service.
                val result = addOnServicesInteractor(standardIds)
                // Any result other than Success becomes an empty list, so a non-null addOns always
                // means a fetch has finished.
                addOns = if (result is AddOnServicesResult.Success) {
                    result.addOnServices
                } else {
                    emptyList()
                }
            }
        }
    }

    /**
     * Get a list of available add-on services.  If a prior state is available, use it, otherwise
     * build a new state using all the currently available add-ons for the user's selected staff
     * and service.
     *
     * @return The current add-on list state
     */
    fun getAddOnListState(): AddOnListState {
        // If a prior ListState is already saved, then use it.
        viewState?.also { return it }

        // Reached only when no saved state exists. Before fetchAddOns completes, this list stays
        // empty.
        val states = mutableListOf<AddOnItem2>()
        // When no staff is chosen, the contains check compares against null.
        addOns?.let {list ->
            list
                .filter {
                    // Only list AddOns that can be bookable by the selected staff member
                    it.staffSpecificationIds.contains(serviceData?.staffStandardIdModel?.standardId)
                }
                .forEach { addon ->
                    val isSelected = serviceData?.selectedAddOns
                        ?.any { it.standardId == addon.standardId } ?: false
                    // viewState was null at the early return above, so this normally falls back to
                    // UnknownAvailabilityState.
                    val availability =
                        viewState?.items?.firstOrNull { it.addOn.standardId == addon.standardId }?.addOn?.availability
                            ?: AvailabilityState.UnknownAvailabilityState
                    // Null when the add-on is not among the saved selections.
                    val pricingOptionStandardId = serviceData?.selectedAddOns
                        ?.firstOrNull { it.standardId == addon.standardId }?.pricingOptionStandardId

                    val addOn = AddOnItem(
                        standardId = addon.standardId,
                        name = addon.name,
                        availability = availability,
                        pricingOptionStandardId = pricingOptionStandardId,
                        description = addon.description,
                    )
                    if (isSelected) {
                        states.add(AddOnItem2.Selected(addOn))
                    } else {
                        states.add(AddOnItem2.Unselected(addOn))
                    }
                }
        }

        // Always Loaded, even with no items, so callers cannot tell "not fetched yet" from "none
        // available".
        return AddOnListState.Content(states)
    }

    /**
     * The ViewState is a representation of the currently selected add-on items and the available
     * pricing option for each.
     *
     * This only saves the items that are currently selected.
     */
    fun applyViewState(viewState: AddOnListState) {
        // getAddOnListState returns this saved state until resetSelection clears it.
        this.viewState = viewState

        // Clear then add replaces the whole selection. Unselected items are dropped, keeping only
        // Selected ones with their pricing option.
        serviceData?.selectedAddOns?.clear()
        serviceData?.selectedAddOns?.addAll(
            viewState.items.mapNotNull { item ->
                when (item) {
                    is AddOnItem2.Selected -> SelectedAddOn(
                        item.addOn.standardId,
                        item.addOn.pricingOptionStandardId
                    )
                    else -> null
                }
            }
        )
    }

    /** Save the staff ID and name for the user's selection.  This will request the standard ID
     * and then save everything to the service data argument.
     */
    suspend fun updateStaff(staff: Staff, showStaffName: Boolean) {
        // Does nothing when no service has been set. The standard ID lookup suspends the caller.
        serviceData?.apply {
            staffStandardIdModel = standardIdInteractor(Pair(staff.id.toString(), StandardIdSourceKeys.STAFF))
            // A null name tells later steps not to show the staff member.
            staffName = if (showStaffName) { staff.name } else { null }
        }
    }

    /** Update the service data with the user's selected ISO start time string.
     */
    fun setStartTime(startTime: String) {
        serviceData?.startTime = startTime
    }
}
