/*
 * Builds one flow holding the profile screen's payment method entries followed by purchase history
 * entries. Both parts follow the selected gym. Each non-null gym emission restarts the payment
 * method query, using the gym's site id and the param id, and also restarts the purchase history
 * query. The payment methods are filtered, mapped to profile items and then given an idle or extra
 * trailing entry before the two lists are joined.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PaymentMethod2 as PaymentMethod
import com.weldaza.fma.core.functional.CardTypes
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.profile.presentation.ProfileState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import mapper.toPaymentMethodInfo
import mapper.toProfileItem
import mapper.toPurchaseItem
import params.PaymentMethodsParams
import request.PaymentMethodsRequest

class GetProfilePaymentMethodItems(
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPaymentMethods: ListPaymentMethods,
    private val getPurchaseHistory: GetPurchaseHistory
) : FlowUseCase<PaymentMethodsParams, List<ProfileState>> {

    private fun getPaymentMethods(param: PaymentMethodsParams): Flow<List<ProfileState>> {
        // Null gym infos are dropped, and flatMapLatest cancels the previous payment method
        // request when a new gym arrives.
        return getSelectedGymInfo().filterNotNull().flatMapLatest { gymInfo ->
            val contactId = gymInfo.id
            // This gym setting alone decides whether the extra trailing entry is appended to a
            // non-empty list.
            val showAddNewCard = gymInfo.settings.isEnabled
            getPaymentMethods(PaymentMethodsRequest(gymInfo.siteId, param.id)).map { paymentMethods ->
                val methodItems = paymentMethods
                    .filter { method ->
                        if (method is PaymentMethod.Account) {
                            val cardType = method.cardType
                            !CardTypes.isValid(cardType)
                        } else true
                    }
                    .map { it.toPaymentMethodInfo(contactId).toProfileItem() }

                // An empty list shows only the idle entry; otherwise the extra entry is appended when enabled
                if (methodItems.isEmpty()) {
                    // With zero remaining methods the result is just [IdleState], whatever the
                    // setting.
                    listOf(ProfileState.IdleState)
                } else if (showAddNewCard) {
                    // For example, two methods with the setting on give three items.
                    methodItems + ProfileState.ResourceTextState.DefaultTextState
                } else {
                    methodItems
                }
            }
        }
    }

    override fun invoke(param: PaymentMethodsParams?): Flow<List<ProfileState>> {
        if (param == null) {
            // A null param fails at call time, before any flow is built.
            throw IllegalArgumentException()
        }
        val paymentMethods = this.getPaymentMethods(param)
        // This subscribes to the selected gym a second time, so purchase history is re-requested
        // on every non-null gym emission even though only the param id is passed.
        val purchaseHistory = this.getSelectedGymInfo()
            .filterNotNull()
            .flatMapLatest {
                getPurchaseHistory(param.id)
            }
            .map { purchases ->
                purchases.map { purchaseInfo ->
                    purchaseInfo.toPurchaseItem()
                }
            }
        // Nothing is emitted until both flows have produced a value. After that, any update to
        // either side emits payment items followed by purchase items.
        return combine(
            paymentMethods,
            purchaseHistory
        ) { payments, purcharses ->
            if (payments.contains(ProfileState.IdleState)) {
                return@combine payments + purcharses
            }
            return@combine payments + purcharses
        }
    }
}
