/*
 * Builds the what's-hot thumbnails from promo groups and funnels every thumbnail's tap into one
 * MediatorLiveData, mapping the tapped id back to its group. load must run first: it stores the
 * groups that onThumbnailClicked searches and starts the heading lookup in viewModelScope.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.PromoGroupWithPromo
import com.weldaza.fma.core.domain.WapPromoGroupEntity
import com.weldaza.fma.core.data.remote.model.WhatsHotLabel
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import kotlinx.coroutines.launch

/**
 * The home "What's hot" card: a thumbnail per promo group, under the heading the owner's global
 * settings choose; a tap on a thumbnail sends its promo group.
 */
class WhatsHotViewModel(
    application: Application,
    private val getWapGlobalSettings: GetWapGlobalSettings,
) : AndroidViewModel(application) {

    val thumbnails = MutableLiveData<List<WhatsHotThumbnailViewModel>>(emptyList())
    val header = MutableLiveData<String>()

    private var groups: List<PromoGroupWithPromo> = emptyList()
    /**
     * Observes each thumbnail's selections as a source, and only while updates() has an active
     * observer.
     */
    private val updates = MediatorLiveData<WapPromoGroupEntity?>()

    /** The promo group of each tapped thumbnail. */
    fun updates(): LiveData<WapPromoGroupEntity?> = updates

    fun load(promoGroups: List<PromoGroupWithPromo>) {
        groups = promoGroups
        thumbnails.value = promoGroups.map {
            // The group id as text is both the thumbnail id and the lookup key; the title falls
            // back to the group name when there is no promo or its title is null.
            WhatsHotThumbnailViewModel(it.group.id.toString(), it.promo?.title ?: it.group.name, it.promo?.fullUrl)
                .also { thumbnail -> updates.addSource(thumbnail.selections(), ::onThumbnailClicked) }
        }
        viewModelScope.launch {
            // A thrown fetch or a missing label gives null, which picks the default heading.
            val label = runCatching { getWapGlobalSettings.fetchWapLocations() }.getOrNull()?.whatsHotLabel
            header.value = getApplication<Application>().getString(
                if (label == WhatsHotLabel.Updates) R.string.home_whats_hot_updates else R.string.home_whats_hot
            )
        }
    }

    fun onThumbnailClicked(promoGroupId: String) {
        // Emits null when no stored group has that id.
        updates.value = groups.firstOrNull { it.group.id.toString() == promoGroupId }?.group
    }
}
