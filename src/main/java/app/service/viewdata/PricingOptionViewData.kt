/*
 * Display model of one pricing option; only id, name and sessionCount lack defaults, so every
 * caller must supply them.
 */
package app.service.viewdata

import com.weldaza.fma.feature.book.appointment.presentation.model.PricingOptionDurationType

data class PricingOptionViewData(
    val id: String,
    val name: String,
    val price: String? = null,
    val expirationDate: String? = null,
    val durationType: PricingOptionDurationType = PricingOptionDurationType.UNKNOWN,
    val durationValue: Int? = null,
    val sessionCount: Int,
    val remainingSessionCount: Int? = null,
    val isSelected: Boolean = false
)
