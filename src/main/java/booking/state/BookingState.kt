/*
 * States of the booking flow: idle, choosing which user books, reviewing options for one chosen
 * user, or choosing among passes and pricing options.
 */
package booking.state

import app.service.viewdata.PricingOptionViewData
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

sealed class BookingState {

    object Idle : BookingState()

    data class SelectUser(
        val users: List<UserIdentityState>
    ): BookingState()

    data class BookingOptions(
        val user: UserIdentityState,
        val pickASpot: String? = null,
        val hasRelatedUsers: Boolean,
        val pricingOption: PricingOptionViewData
    ): BookingState()

    data class SelectPassPricingOption(
        val passesList: List<PricingOptionViewData>,
        val pricingOptionsList: List<PricingOptionViewData>
    ): BookingState()

}
