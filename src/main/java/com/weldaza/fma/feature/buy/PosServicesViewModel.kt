/*
 * Turns a tapped point-of-sale catalog entry into a PosServiceSelection after checking the
 * subscriber client's required-info status. selectItem runs that check in viewModelScope and posts
 * the outcome to selectedItem. reselectItem repeats the check for the container of the last posted
 * selection.
 */
package com.weldaza.fma.feature.buy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import uimodel.PosServiceSelection
import params.RequiredInfoRequest
import kotlinx.coroutines.launch

class PosServicesViewModel(private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo) : ViewModel() {
    /**
     * Keeps the latest selection so that reselectItem can read its container back.
     */
    val selectedItem = SingleLiveEvent<PosServiceSelection>()

    fun selectItem(item: CatalogItemOrPackageContainer) {
        viewModelScope.launch {
            val defaultSubscriberTabRequiredInfoResponse = getSubscriberClientHasRequiredInfo(RequiredInfoRequest())
            val catalogItem = item.item
            val packageDetail = item.`package`
            selectedItem.postValue(when {
                // Client checks come before the item type, so a missing field blocks even a valid
                // catalog item. Missing fields outrank an incomplete profile, which outranks a
                // missing client.
                defaultSubscriberTabRequiredInfoResponse.isMissingRequiredFields -> PosServiceSelection.RequiredInfoMissing(item, defaultSubscriberTabRequiredInfoResponse.missingFields)
                defaultSubscriberTabRequiredInfoResponse.isProfileIncomplete -> PosServiceSelection.ProfileIncomplete(item)
                defaultSubscriberTabRequiredInfoResponse.isClientMissing -> PosServiceSelection.ClientMissing(item)
                // When both item and package are set, the catalog item wins.
                catalogItem != null -> PosServiceSelection.CatalogItemSelected(catalogItem)
                packageDetail != null -> if (packageDetail.isContract) PosServiceSelection.ContractSelected(packageDetail)
                else PosServiceSelection.PackageSelected(packageDetail)
                else -> PosServiceSelection.InvalidSelection(item)
            })
        }
    }

    fun reselectItem() {
        // Nothing happens when no selection has been posted yet, because value is null.
        selectedItem.value?.container?.let(this::selectItem)
    }
}
