/*
 * Models the result of tapping a pricing option as a sealed set that callers resolve with an
 * exhaustive when. Four cases hold the tapped entry because the client must act first or the pick
 * is invalid; three carry what goes to checkout.
 */
package uimodel

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage

/**
 * What a tap on a pricing option leads to: its checkout (a pricing option, a package or a
 * contract), or first the client's missing details. [container] is the entry that was tapped.
 */
sealed class PosServiceSelection {
    abstract val container: CatalogItemOrPackageContainer?

    data class RequiredInfoMissing(override val container: CatalogItemOrPackageContainer, val missingFields: List<String>) : PosServiceSelection()
    data class ProfileIncomplete(override val container: CatalogItemOrPackageContainer) : PosServiceSelection()
    data class ClientMissing(override val container: CatalogItemOrPackageContainer) : PosServiceSelection()
    data class CatalogItemSelected(val item: CatalogItem) : PosServiceSelection() {
        // Built anew from item on each read, wrapping the item with no package.
        override val container get() = CatalogItemOrPackageContainer(item, null)
    }
    data class PackageSelected(val catalogPackage: CatalogPackage) : PosServiceSelection() {
        /**
         * PackageSelected and ContractSelected build the same container shape, so only the
         * subclass tells a package from a contract.
         */
        override val container get() = CatalogItemOrPackageContainer(null, catalogPackage)
    }
    data class ContractSelected(val catalogPackage: CatalogPackage) : PosServiceSelection() {
        override val container get() = CatalogItemOrPackageContainer(null, catalogPackage)
    }
    data class InvalidSelection(override val container: CatalogItemOrPackageContainer) : PosServiceSelection()
}
