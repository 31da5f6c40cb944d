package booking

import app.service.viewdata.PricingOptionViewData
import booking.state.BookingState
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

/**
 * Builds the booking options step for a user and pricing option; the step offers switching the
 * user when the client has related users.
 */
class BookingHelper internal constructor(
    private val hasRelatedUsers: HasRelatedUsers,
) {
    suspend fun bookingOptions(
        user: UserIdentityState,
        pricingOption: PricingOptionViewData,
        pickASpot: String? = null,
    ): BookingState.BookingOptions = BookingState.BookingOptions(
        user = user,
        pickASpot = pickASpot,
        hasRelatedUsers = hasRelatedUsers(),
        pricingOption = pricingOption,
    )
}
