/*
 * Copies a purchase history entry's name, date and price into the profile screen's purchase state.
 */
package app.mapper2

import com.weldaza.fma.core.domain.PurchaseHistory
import com.weldaza.fma.feature.profile.presentation.ProfileState

fun PurchaseHistory.toProfileState(): ProfileState.Purchase {
    return ProfileState.Purchase(
        name = this.name,
        date = this.date,
        price = this.price
    )
}
