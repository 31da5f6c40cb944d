/*
 * Turns cart updates into the appointment checkout summary and lets the user choose a pricing
 * option or pass for each service and add-on before submitting. A forever-observer on the
 * repository's cart LiveData calls handleCartAndStatus. It caches options, passes and a default
 * selection per cart item id, then rebuilds the summary StateFlow through updateViewState. The
 * three maps keyed by cart item id are shared by the observer path, selectOption, the option
 * getters and submitCart. setLoading, saveNote and submitCart cast the current state, so they need
 * ReadySummaryState (or ContinueLoadingState for setLoading(false)), and cart updates that arrive
 * during ContinueLoadingState are dropped.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import cart.findServiceReferenceById
import cart.getItemDisplayNameById
import cart.getItemsByType
import cart.getLowestPricedOption
import cart.getPassesForCartItem
import cart.getPricingOptionsForCartItem
import app.checkout.BookWithRequest
import app.checkout.CartActionWrapper
import app.checkout.CartItemRequest
import app.checkout.CartResult
import app.checkout.CartResult.ConsPlatCartResponse
import app.checkout.CartStatus
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.ConsPlatAppointment
import app.checkout.PricingOptionsResult
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.common.text.StringUtils
import com.weldaza.fma.util.PriceFormatter
import com.lorrenor.consplat.data.Items
import com.lorrenor.consplat.data.PassDetails
import com.lorrenor.consplat.data.PricingOption
import com.lorrenor.consplat.data.enums.CartItem
import com.lorrenor.consplat.data.enums.StandardIdPrefix
import dates.DateFormats
import datetime.DateFormatter
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.booking.service.PricingOption as PricingOption2
import app.service.viewdata.AppointmentSummaryViewData
import app.service.viewdata.CancellationPolicyViewState
import app.service.viewdata.NoteViewState
import app.service.viewdata.PricingOptionViewData
import app.service.viewdata.ServiceLevelCancellationPolicy
import app.service.viewdata.SummaryLoadState
import app.service.viewdata.toPricingOptionDurationType

/**
 * The cartRepository supplies the cartState LiveData that is read and observed here, and the cart
 * actions removeAllItems, updateItem, bookWith and addItems.
 */
class AppointmentSummaryViewModel(
    private val cartRepository: CartViewModel
) : ViewModel() {
    /**
     * Holds the last ConsPlatCartResponse accepted by handleCartAndStatus and stays null until
     * then. The getters, selectOption and updateViewState read it for currency, names and the
     * appointment.
     */
    private var cartState: ConsPlatCartResponse? = null
    val cartLiveData: LiveData<Pair<CartResult?, Boolean>> = cartRepository.cartState
    /**
     * Kept in a field so onCleared can remove this same observer instance.
     */
    private val cartObserver = Observer<Pair<CartResult?, Boolean>> { handleCartAndStatus(it) }

    /**
     * The state moves from Idle to Ready on the first usable cart, and from Ready to
     * ContinueLoading and back through setLoading. clearPricingOptions returns it to Idle.
     */
    private val viewStateFlowMutable: MutableStateFlow<SummaryLoadState> =
        MutableStateFlow(SummaryLoadState.IdleSummaryState)

    val viewState = viewStateFlowMutable.asStateFlow()

    /**
     * Purchase options per cart item id. An entry is filled once and never pruned, so ids of
     * removed items stay here.
     */
    private val pricingOptionsByItem = mutableMapOf<String, List<PricingOption>>()
    /**
     * Passes per cart item id, filled once per id like pricingOptionsByItem.
     */
    private val passesByItem = mutableMapOf<String, List<PassDetails>>()
    /**
     * The chosen option per cart item id, converted with toPricingItem from either a purchase
     * option or a pass. This map is the only one pruned to the current cart.
     */
    private val selectedOptionsByItem = mutableMapOf<String, PricingOption2>()

    init {
        // observeForever needs no lifecycle owner, so the observer stays active until onCleared
        // removes it.
        cartLiveData.observeForever(cartObserver)
    }

    private fun handleCartAndStatus(cartAndStatus: Pair<CartResult?, Boolean>) {
        // Any pair whose Boolean is true is ignored, and so is a result that is not a
        // ConsPlatCartResponse, including null.
        if (cartAndStatus.second) return

        val cartResponse = cartAndStatus.first as? ConsPlatCartResponse ?: return

        // During ContinueLoadingState the whole update is skipped, cartState included, so
        // selections are not reset while a submit is running.
        if (viewStateFlowMutable.value !is SummaryLoadState.ContinueLoadingState) {
            cartState = cartResponse
            val currentItemIds = (cartResponse.cart.getItemsByType(CartItem.APPOINTMENT_SERVICE.value) +
                cartResponse.cart.getItemsByType(CartItem.APPOINTMENT_ADDON.value))
                .mapNotNull { it.cartItemId }.toSet()
            // retainAll on the keys view removes the matching entries. Selections for A and B,
            // with a cart that now holds A and C, keep only A, and C then gets a default in
            // loadItemDetails.
            selectedOptionsByItem.keys.retainAll(currentItemIds)
            // Both loads must run before updateViewState, because the subtotal and the summary
            // rows read the maps these calls fill.
            loadItemDetails(cartResponse, CartItem.APPOINTMENT_SERVICE.value)
            loadItemDetails(cartResponse, CartItem.APPOINTMENT_ADDON.value)
            updateViewState(cartResponse)
        }
    }

    /**
     * Emits a row only for items that have an appointmentServiceId with a matching service
     * reference in the cart. Other items are dropped by mapNotNull. pricingId carries the number
     * of options plus passes, so 2 options and 1 pass give 3. The price is empty when nothing is
     * selected.
     */
    private fun buildSummaryItems(
        cartResponse: ConsPlatCartResponse,
        itemType: String
    ): List<CheckoutSummary.SummaryItem> {
        val items = cartResponse.cart.getItemsByType(itemType)
        return items.mapNotNull { item ->
            val options = pricingOptionsByItem[item.cartItemId].orEmpty()
            val passes = passesByItem[item.cartItemId].orEmpty()

            item.appointmentServiceId?.let { serviceId ->
                cartResponse.cart.findServiceReferenceById(serviceId)?.let { service ->
                    val selectedOption = selectedOptionsByItem[item.cartItemId]
                    CheckoutSummary.SummaryItem(
                        name = if (itemType == CartItem.APPOINTMENT_ADDON.value) "+ ${service.name ?: ""}" else service.name
                            ?: "",
                        cartItemId = item.cartItemId ?: "",
                        pricingId = options.size + passes.size,
                        pricingName = selectedOption?.name ?: "",
                        price = selectedOption?.let { option ->
                            PriceFormatter.formatPrice(
                                amount = option.price,
                                currencyCode = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.code,
                                currencySymbol = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                            ) ?: ""
                        } ?: ""
                    )
                }
            }
        }
    }

    private fun loadItemDetails(cartResponse: ConsPlatCartResponse, itemType: String) {
        // map is used only for its side effects on the maps, and its result is discarded.
        cartResponse.cart.getItemsByType(itemType).map { item ->
            val options =
                item.cartItemId?.let { cartResponse.cart.getPricingOptionsForCartItem(it) }
                    ?: emptyList()
            val passes =
                item.cartItemId?.let { cartResponse.cart.getPassesForCartItem(it) } ?: emptyList()

            item.cartItemId?.let {
                // Options, passes and the selection are only filled for item ids not yet seen, so
                // a user's pick from selectOption survives later cart updates; selections are
                // dropped once their item leaves the cart.
                if (!pricingOptionsByItem.contains(it)) pricingOptionsByItem[it] = options
                if (!passesByItem.contains(it)) passesByItem[it] = passes

                if (!selectedOptionsByItem.contains(it)) {
                    // When an item has any passes, purchase options are never used for its
                    // default. If selectPassWithValidDate returns null, the item is left with no
                    // selection.
                    if (passes.isNotEmpty()) {
                        passes.selectPassWithValidDate()?.let { pass ->
                            selectedOptionsByItem[it] = pass.toPricingItem()
                        }
                    } else {
                        // With no passes, the default is whatever getLowestPricedOption returns,
                        // and a null result leaves the item without a selection.
                        options.getLowestPricedOption()?.let { option ->
                            selectedOptionsByItem[it] = option.toPricingItem()
                        }
                    }
                }
            }
        }
    }

    private fun updateViewState(cartResponse: ConsPlatCartResponse) {
        // The subtotal adds every selection for items still in the cart, keyed by cart item id;
        // a null price adds zero. Two items at 20.00 and 15.50
        // give 35.50.
        val subtotal = selectedOptionsByItem.values.sumOf { it.price ?: 0.00 }

        // The note and the cancellation date come only from the first service item. Add-ons do not
        // contribute to them.
        val apptData = cartState?.cart?.getItemsByType(CartItem.APPOINTMENT_SERVICE.value)
        val appointment = apptData?.firstOrNull()

        // The new Ready state replaces whatever state was current, whatever the caller.
        viewStateFlowMutable.update {
            AppointmentSummaryViewData(
                note = NoteViewState.ReadyNoteState(appointment?.notes),
                cancellationPolicy = CancellationPolicyViewState(
                    buildCancellationPolicy(cartResponse, appointment),
                    cartResponse.cart.referenceDetails?.location?.policyText?.takeIf { it.trim().isNotEmpty() }
                ),
                subtotal = PriceFormatter.formatPrice(
                    amount = subtotal,
                    currencyCode = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    currencySymbol = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                ),
                services = CheckoutSummary(
                    buildSummaryItems(
                        cartResponse,
                        CartItem.APPOINTMENT_SERVICE.value
                    ) + buildSummaryItems(cartResponse, CartItem.APPOINTMENT_ADDON.value)
                )
            ).let { data -> SummaryLoadState.ReadySummaryState(data) }
        }
    }

    /**
     * Returns null when the cart carries no cancellation policy. Otherwise it returns the policy
     * flags and charges, with the early cancel moment formatted in the location's time zone.
     */
    private fun buildCancellationPolicy(
        cartResponse: ConsPlatCartResponse,
        cartAppointment: Items?
    ): ServiceLevelCancellationPolicy? {

        // Only the first cancellation policy is used
        val cancellationPolicy = cartResponse.cart.referenceDetails
            ?.cancellationPolicies
            ?.firstOrNull()
            ?: return null

        // The appointment start is parsed as an ISO date-time and moved back by the offset. A
        // 14:00 start with an offset of 1440 gives 14:00 the day before, which is then shown in
        // the location zone. A missing time zone id makes ZoneId.of throw, and that ends in null
        // like any parse failure.
        val earlyCancelDateTimeZoned = try {
            cartAppointment?.startDateTime?.let { startDateTime ->
                StringUtils.parseZonedDateTime(
                    startDateTime,
                    DateTimeFormatter.ISO_DATE_TIME,
                    "UTC"
                )
            }?.let { apptDateTime ->
                apptDateTime.minusMinutes(cancellationPolicy.earlyCancelOffsetMinutes?.toLong() ?: 0L)
                    .withZoneSameInstant(ZoneId.of(cartState?.cart?.referenceDetails?.location?.localeDetails?.timeZoneId))
            }
        } catch (e: Exception) {
            null
        }

        // A formatting failure gives null here, which becomes an empty earlyCancelDate below.
        val earlyCancelFormatted = try {
            earlyCancelDateTimeZoned?.format(DateFormats.shortDayMonthDateFormatter)
        } catch (e: Exception) {
            null
        }

        // The time is only formatted when the date could be formatted
        val earlyCancelTimeFormatted = try {
            earlyCancelFormatted?.let { earlyCancelDateTimeZoned?.format(DateFormats.shortTimeFormatter) } ?: ""
        } catch (e: Exception) {
            ""
        }

        //Build Cancellation Policy
        return ServiceLevelCancellationPolicy(
            consumerCancellationEnabled = cancellationPolicy.consumerCancellationEnabled ?: false,
            earlyCancelDate = earlyCancelFormatted ?: "",
            earlyCancelTime = earlyCancelTimeFormatted,
            lateCancelCharges = cancellationPolicy.lateCancelCharges?.toDouble()?.let { lateCharge ->
                PriceFormatter.formatPrice(
                    amount = lateCharge,
                    currencyCode = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    currencySymbol = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                )
            },
            noShowCharges = cancellationPolicy.noShowCharges?.toDouble()?.let { noShowCharge ->
                PriceFormatter.formatPrice(
                    amount = noShowCharge,
                    currencyCode = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    currencySymbol = cartResponse.cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                )
            }
        )
    }

    fun getCartItemName(cartItemId: String): String? {
        // Returns null until the first cart has been accepted.
        return cartState?.cart?.getItemDisplayNameById(cartItemId)
    }

    /**
     * Returns an empty list for unknown item ids. Every pass is priced at 0.00, and a pass counts
     * as selected when the stored standardId equals the pass id.
     */
    fun getPassOptions(cartItemId: String): List<PricingOptionViewData> =
        passesByItem[cartItemId]?.map { pass ->
            PricingOptionViewData(
                id = pass.id.orEmpty(),
                name = pass.name.orEmpty(),
                price = PriceFormatter.formatPrice(
                    amount = 0.00,
                    currencyCode = cartState?.cart?.referenceDetails?.location?.localeDetails?.currency?.code,
                    currencySymbol = cartState?.cart?.referenceDetails?.location?.localeDetails?.currency?.symbol
                ),
                sessionCount = pass.sessionCount ?: 0,
                remainingSessionCount = pass.remainingSessionCount,
                expirationDate = pass.expirationDate?.let { formatAppointmentDate(it) },
                isSelected = selectedOptionsByItem[cartItemId]?.standardId == pass.id
            )
        } ?: emptyList()

    /**
     * Returns an empty list for unknown item ids. isSelected compares the stored standardId with
     * the option id, as getPassOptions does for passes.
     */
    fun getPricingOptions(cartItemId: String): List<PricingOptionViewData> =
        pricingOptionsByItem[cartItemId]?.map { option ->
            PricingOptionViewData(
                id = option.id.orEmpty(),
                name = option.name.orEmpty(),
                price = PriceFormatter.formatPrice(
                    amount = option.price,
                    currencyCode = cartState?.cart?.referenceDetails?.location?.localeDetails?.currency?.code,
                    currencySymbol = cartState?.cart?.referenceDetails?.location?.localeDetails?.currency?.symbol
                ),
                durationType = option.durationType.toPricingOptionDurationType(),
                durationValue = option.durationValue,
                sessionCount = option.sessionCount ?: 0,
                isSelected = selectedOptionsByItem[cartItemId]?.standardId == option.id
            )
        } ?: emptyList()

    fun clearPricingOptions() {
        // Reads the repository's current value directly, not cartState, so it works on carts
        // dropped during loading too.
        val cart = cartRepository.cartState.value?.first as? ConsPlatCartResponse
        val userSelectedPricing =
            cart?.cart?.getItemsByType(type = CartItem.PRICING_OPTION.value) ?: emptyList()
        // Acts only when the cart holds PRICING_OPTION items. Resetting to Idle lets the next cart
        // update through handleCartAndStatus, and retainAll then drops the stale selections.
        if (userSelectedPricing.isNotEmpty()) {
            viewStateFlowMutable.update { SummaryLoadState.IdleSummaryState }
            cartRepository.removeAllItems(CartStatus.EmptyCart)
        }
    }

    fun selectOption(cartItemId: String, pricingOptionId: String) {
        // The id prefix decides which map is searched. An id with neither prefix, or one not found
        // for the item, leaves the selection unchanged.
        if (pricingOptionId.startsWith(prefix = StandardIdPrefix.PURCHASE_OPTION.value)) {
            pricingOptionsByItem[cartItemId]
                ?.find { it.id == pricingOptionId }
                ?.toPricingItem()
                ?.let { option -> selectedOptionsByItem[cartItemId] = option }
        } else if (pricingOptionId.startsWith(prefix = StandardIdPrefix.PASS.value)) {
            passesByItem[cartItemId]
                ?.find { it.id == pricingOptionId }
                ?.toPricingItem()
                ?.let { option -> selectedOptionsByItem[cartItemId] = option }
        }

        // Rebuilds the subtotal and the rows only after a cart has been seen. Before that, the new
        // selection is only stored.
        cartState?.also { updateViewState(it) }
    }

    fun setLoading(isLoading: Boolean) {
        viewStateFlowMutable.update {
            when (isLoading) {
                // Carries the same data across the switch. Calling with true outside Ready, or
                // with false outside ContinueLoading, fails the cast and throws
                // ClassCastException.
                true -> SummaryLoadState.ContinueLoadingState((it as SummaryLoadState.ReadySummaryState).data)
                else -> SummaryLoadState.ReadySummaryState((it as SummaryLoadState.ContinueLoadingState).data)
            }
        }
    }

    fun saveNote(note: String) {
        viewStateFlowMutable.update {
            // Needs ReadySummaryState, or the cast throws. The shown note is set to EmptyNoteState
            // before the save is sent.
            val appointmentViewData = (it as SummaryLoadState.ReadySummaryState).data
            appointmentViewData.copy(note = NoteViewState.EmptyNoteState)
                .let { updatedAppointmentViewData ->
                    SummaryLoadState.ReadySummaryState(
                        updatedAppointmentViewData
                    )
                }
        }

        val cartResponse =
            cartRepository.cartState.value?.first as? ConsPlatCartResponse
        val selectedAppointment: Items? =
            cartResponse?.cart?.getItemsByType(CartItem.APPOINTMENT_SERVICE.value)
                ?.firstOrNull()
        val addonItems =
            cartRepository.cartState.value?.first as? ConsPlatCartResponse
        val addOnIds = addonItems?.cart?.getItemsByType(CartItem.APPOINTMENT_ADDON.value)
            ?.mapNotNull { it.appointmentServiceId } ?: emptyList()

        // Without a service item in the cart nothing is sent, though the shown note has already
        // been reset.
        selectedAppointment?.let { it ->
            ConsPlatAppointment(
                cartItemStandardId = it.cartItemId ?: "",
                appointmentTypeStandardId = it.appointmentServiceId ?: "",
                staffStandardId = it.staffSpecificationId ?: "",
                startTime = it.startDateTime ?: "",
                notes = note,
                addOns = addOnIds
            )
        }?.also { appointment ->
            cartRepository.updateItem(CartActionWrapper.SaveNoteAction(appointment = appointment))
        }
    }

    /**
     * Returns the display date only when the string parses and lies fewer than 31 days after
     * today. Dates in the past give a negative difference and are shown too. With today plus 30
     * days the date is shown, and with today plus 31 it is null.
     */
    private fun formatAppointmentDate(dateString: String): String? {
        val parsedDate =
            StringUtils.parseLocalDate(
                dateString,
                DateFormats.isoDateFormat
            )
        // LocalDate.now uses the system default zone.
        val daysDifference = parsedDate?.let { ChronoUnit.DAYS.between(LocalDate.now(), it) }

        return (if (parsedDate != null && daysDifference != null && daysDifference < 31) {
            DateFormatter.formatDate(parsedDate, DateFormats.displayDateFormat)
        } else null)
    }

    fun submitCart() {
        // Must come first. It needs ReadySummaryState, or it throws before any repository call,
        // and it makes handleCartAndStatus ignore the cart updates these calls cause until
        // setLoading(false).
        setLoading(isLoading = true)

        // Sends one bookWith request per item whose selection is a pass, keyed by its cart item
        // id.
        selectedOptionsByItem.filterValues { it.standardId?.startsWith(StandardIdPrefix.PASS.value) == true }
            .forEach { override ->
                BookWithRequest(
                    serviceCartItemStandardId = override.key,
                    pricingOptionPassStandardId = override.value.standardId.orEmpty()
                ).also { bookingRequest ->
                    cartRepository.bookWith(bookingRequest)
                }
            }

        // All purchase-option selections are batched into a single addItems call with quantity 1
        // each.
        selectedOptionsByItem.filterValues {
            it.standardId?.startsWith(StandardIdPrefix.PURCHASE_OPTION.value) == true
        }.map { override ->
            CartItemRequest.ConsPlatPricingOptionRequest(
                pricingOptionId = override.value.standardId.orEmpty(),
                quantity = 1,
                cartItemStandardId = override.key
            )
        }.takeIf {
            // When no purchase option is selected, addItems is not called at all.
            it.isNotEmpty()
        }?.also {
            cartRepository.addItems(PricingOptionsResult.ConsPlatMultiplePricingOptions(pricingOptionList = it))
        }
    }

    override fun onCleared() {
        // Removal goes through a fresh cartState read, which only works if it returns the same
        // LiveData held in cartLiveData.
        cartRepository.cartState.removeObserver(cartObserver)
        super.onCleared()
    }
}
