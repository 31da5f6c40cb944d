/*
 * Reports whether the selected subscriber client has a usable saved credit card. The result is
 * false unless the user is authenticated, a client id is selected and a card is returned. Even
 * then it is true only when the last four digits, holder name and both expiry parts are non-blank.
 */
package com.weldaza.fma.feature.book.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberCreditCard
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import creditcard.CreditCardRequest

@StabilityInferred(parameters = 0)
class GetClientHasCardOnFile(
    private val getSubscriberCreditCard: GetSubscriberCreditCard,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) : UseCase2<Unit, Boolean> {
    /**
     * The checks are nested, so the card lookup runs only for an authenticated user who has a
     * selected client id.
     */
    override suspend fun invoke(param: Unit?): Boolean {
        return if (userLoginStatus() == LoginStatus.AUTHENTICATED) {
            val clientId = getSelectedSubscriberClientId()

            if (clientId != null) {
                val clientCreditCard = getSubscriberCreditCard(
                    CreditCardRequest(
                        id = clientId,
                    ),
                )

                if (clientCreditCard != null) {
                    // Comparing with true turns null into false, so a lastFour of null or "  "
                    // both count as missing.
                    val hasLastFour = clientCreditCard.lastFour?.isNotBlank() == true
                    val hasCardHolderName = clientCreditCard.cardHolder?.isNotBlank() == true
                    // Both expiry parts are required, so a card with expMonth "04" but a null
                    // expYear gives false.
                    val hasExpiration = clientCreditCard.expMonth?.isNotBlank() == true &&
                        clientCreditCard.expYear?.isNotBlank() == true

                    hasLastFour && hasCardHolderName && hasExpiration
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }
}
