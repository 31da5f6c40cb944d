/*
 * Manages the add-on list for booking an appointment: it fetches pricing for add-ons, toggles
 * their selection, and sends the chosen appointment and add-ons to the cart. `viewState` holds the
 * list, and each list state keeps its variant when rows change. `event` holds the latest single
 * add-on result for a bottom sheet. `retrievePrice` writes availability and pricing option
 * directly onto the `AddOnItem`, then sends it to the list, the event, or both.
 * `submitPricingRequest` reads the current cart to link the request to an existing appointment
 * cart item.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.booking.service.PricingResult
import cart.getItemsByType
import app.checkout.CartItemRequest
import app.checkout.CartResult
import app.checkout.ConsPlatAppointment
import app.service.viewdata.AddOnItem
import app.service.viewdata.AddOnItem2
import app.service.viewdata.AddOnListState
import app.service.viewdata.AddOnViewState
import app.service.viewdata.AvailabilityState
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentInteractor
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.util.PriceFormatter
import com.lorrenor.consplat.data.enums.CartItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppointmentAddOnViewModel(
    private val getAppointmentPricingOptions: GetAppointmentInteractor,
    private val cartRepository: CartViewModel
) : ViewModel() {

    /**
     * Starts as Loading with no rows; later state changes carry the current rows forward.
     */
    private val _viewState = MutableStateFlow<AddOnListState>(AddOnListState.Loading(emptyList()))
    val viewState: StateFlow<AddOnListState> = _viewState.asStateFlow()

    /**
     * Null until the first add-on result; as a StateFlow it keeps only the latest value, and
     * setting an equal value again is not re-emitted.
     */
    private val _event = MutableStateFlow<AddOnViewState?>(null)
    val event: StateFlow<AddOnViewState?> = _event.asStateFlow()
    /**
     * Increased once each time a pricing fetch starts; nothing here decreases or resets it.
     */
    var retrievePriceCount : Int = 0

    val cartLiveData: LiveData<Pair<CartResult?, Boolean>> = cartRepository.cartState

    /**
     * For the bottom sheet, this posts Pending without touching the list. Otherwise it puts the
     * row with the same id back to Unselected with the passed item, which clears any Selected or
     * Failed mark.
     */
    private fun replaceAddOnInState(addOn: AddOnItem, isBottomSheet: Boolean) {
        if (isBottomSheet) _event.update { AddOnViewState.Pending(addOn) }
        else _viewState.update { state ->
            val updatedList = state.items.map {
                if (it.item.id == addOn.id) AddOnItem2.Unselected(addOn) else it
            }
            when(state){
                is AddOnListState.Loading -> state.withItems(updatedList)
                is AddOnListState.Idle -> state.withItems(updatedList)
                is AddOnListState.Content -> state.copy(items = updatedList)
            }
        }
    }

    /**
     * Used on failures so that both the bottom sheet event and the list row reflect the error.
     */
    private fun postSelectedAddOn(addOn: AddOnItem) {
        _event.update { AddOnViewState.Selected(addOn) }
        updateSelectedAddOn(addOn)
    }

    /**
     * Unlike postSelectedAddOn, only one target is updated: the event for the bottom sheet, or the
     * list otherwise.
     */
    private fun postAddOnEvent(addOn: AddOnItem, isBottomSheet: Boolean) {
        if (isBottomSheet) _event.update { AddOnViewState.Selected(addOn) }
        else updateSelectedAddOn(addOn)
    }

    fun submitPricingRequest(pendingServiceData:PendingServiceData){
        // Loading stays set until setLoading(false) or updateViewState replaces it.
        setLoading(true)
        val result = cartRepository.cartState.value?.first

        val cartData = (result as? CartResult.ConsPlatCartResponse)?.cart
        val appointmentItems = cartData?.let {
            it.getItemsByType(CartItem.APPOINTMENT_SERVICE.value)
        }

        // This is an empty string when there is no cart, the result is not a ConsPlat response, or
        // there are no appointment items. Only the first appointment item is used.
        val cartItemId : String = appointmentItems?.firstOrNull()?.cartItemId ?: ""
        val appointment = ConsPlatAppointment(
            cartItemStandardId = cartItemId,
            appointmentTypeStandardId = pendingServiceData.serviceStandardIdModel?.id ?: "",
            staffStandardId = pendingServiceData.staffStandardIdModel?.id ?: "",
            startTime = pendingServiceData.startTime ?: "",
            notes = null,
            addOns = pendingServiceData.selectedAddOns.map { it.standardId }
        )
        // Add-ons without a pricing option id are left out of this map, but they stay in
        // appointment.addOns. If two add-ons share a standardId, toMap keeps the last one.
        val map = pendingServiceData.selectedAddOns.mapNotNull { pendingAddOn ->
            pendingAddOn.pricingOptionStandardId?.let { pricingOptionStandardId ->
                pendingAddOn.standardId to CartItemRequest.ConsPlatPricingOptionRequest(
                    pricingOptionId = pricingOptionStandardId,
                    quantity = 1
                )
            }
        }.toMap()
        val request = CartItemRequest.ConstPlatAddOnRequest(appointment, map)
        cartRepository.addItem(request)
    }

    fun countSelectedAddOns(): Int {
        // Failed, Deselected and Unselected rows are not counted.
        return viewState.value.items.count { it is AddOnItem2.Selected }
    }

    fun retrievePrice(addOn: AddOnItem, isBottomSheet: Boolean = false) {

        // Only add-ons with unknown availability trigger a fetch. Known results, including errors,
        // are posted straight away.
        if (addOn.availability is AvailabilityState.UnknownAvailabilityState) {
            // if the pricing information is unknown then we have to retrieve the pricing info
            // and this is done asynchronously
            replaceAddOnInState(addOn,isBottomSheet)
            retrievePriceCount = retrievePriceCount + 1
            // The fetch runs in viewModelScope and is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                val result = getAppointmentPricingOptions.execute(addOn.id)
                if (result is PricingResult.Success) {
                    val selectedPricingOption = result.pricingOptions.selectLowestPriced()
                    if (selectedPricingOption == null){
                        addOn.availability = AvailabilityState.ErrorAvailabilityState
                        addOn.pricingOptionId = null
                    } else if (selectedPricingOption.price == 0.0){
                        addOn.availability = AvailabilityState.UnavailableState
                        addOn.pricingOptionId = selectedPricingOption.standardId
                    } else {
                        val formattedPrice = PriceFormatter.format(
                            selectedPricingOption.price,
                            selectedPricingOption.currencyCode,
                            selectedPricingOption.currencySymbol
                        )
                        // If formatting fails, the add-on is marked as an error but still keeps
                        // the chosen pricing option id.
                        if (formattedPrice != null) {
                            addOn.availability =
                                AvailabilityState.AvailableState(formattedPrice, result.pricingOptions.size)
                        } else {
                            addOn.availability = AvailabilityState.ErrorAvailabilityState
                        }
                        addOn.pricingOptionId = selectedPricingOption.standardId
                    }
                    // Errors go through postSelectedAddOn, so the list row usually becomes Failed
                    // even when the call came from the bottom sheet.
                    if (addOn.availability is AvailabilityState.ErrorAvailabilityState) {
                        postSelectedAddOn(addOn)
                    } else {
                        postAddOnEvent(addOn, isBottomSheet)
                    }
                } else {
                    // Any non-Success result clears the pricing option and is treated as an error.
                    addOn.availability = AvailabilityState.ErrorAvailabilityState
                    addOn.pricingOptionId = null
                    postSelectedAddOn(addOn)
                }
            }
        } else {
            postAddOnEvent(addOn, isBottomSheet)
        }
    }

    fun updateViewState(state: AddOnListState) {
        // Replaces the whole state, including its rows, with the given value.
        _viewState.update { state }
    }

    fun setLoading(isLoading: Boolean) {
        _viewState.update {
            // Switches only between Loading and Idle, keeping the current rows; a Content state
            // becomes Idle when this is called.
            if (isLoading) AddOnListState.Loading(_viewState.value.items)
            else AddOnListState.Idle(_viewState.value.items)
        }
    }

    /**
     * Toggles the row with a matching id. Example: an Unselected row with AvailableState becomes
     * Selected, a second call makes it Deselected, and a third call makes it Selected again. A
     * non-Selected row whose item has ErrorAvailabilityState becomes Failed instead.
     */
    fun updateSelectedAddOn(selectedItem: AddOnItem) {
        _viewState.update { state ->
            val updatedList = state.items.map { it ->
                when {
                    it.item.id == selectedItem.id -> {
                        // Toggle selected state or handle error if needed
                        when (it) {
                            is AddOnItem2.Selected -> AddOnItem2.Deselected(selectedItem)
                            else -> if (selectedItem.availability is AvailabilityState.ErrorAvailabilityState)
                                AddOnItem2.Failed(selectedItem)
                            else
                                AddOnItem2.Selected(selectedItem)
                        }
                    }

                    else -> it
                }
            }
            // The state keeps its variant, so a list update never changes Loading, Idle or Content
            // into another variant.
            when(state){
                is AddOnListState.Loading -> state.withItems(updatedList)
                is AddOnListState.Idle -> state.withItems(updatedList)
                is AddOnListState.Content -> state.copy(items = updatedList)
            }
        }
    }
}
