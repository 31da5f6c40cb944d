/*
 * Lists the different inputs that can start a cart. Because the class is sealed, a `when` over it
 * must cover all three cases.
 */
package app.checkout

import com.weldaza.fma.model.Appointment
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage

sealed class CartInitialization {
    /**
     * Needs a site, a location and an optional user. The catalog item, package and appointment all
     * default to null, so a caller may pass any combination of them.
     */
    data class ConsPlatConvertedInitializeCart(
        val siteId: Int,
        val locationId: String,
        val userId: String?,
        val catalogItem: CatalogItem? = null,
        val catalogPackage: CatalogPackage? = null,
        val appointment: Appointment? = null,
    ) : CartInitialization()
    data class ConnectInitializeCart(
        val siteId: Int,
        val userId: String?,
        val catalogItem: CatalogItem? = null,
        val catalogPackage: CatalogPackage? = null,
        var paymentMethod: PaymentMethod? = null
    ) : CartInitialization()
    data class ConsPlatInitializeAppointmentCart(
        val locationStandardId: String,
        val appointmentTypeStandardId: String,
        val staffStandardId: String,
        val startTime: String
    ): CartInitialization()
}
