package app.mapper2

import com.weldaza.fma.core.domain.PurchaseHistory
import com.weldaza.fma.feature.profile.presentation.ProfileState

/**
 * Copies name, date and price straight into the profile purchase row.
 */
fun PurchaseHistory.toProfileState(): ProfileState.PurchaseState {
    return ProfileState.PurchaseState(
        purchaseName = this.name,
        purchaseDate = this.date,
        purchasePrice = this.price
    )
}
