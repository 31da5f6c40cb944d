/*
 * Builds the domain location record from a remote GymInfo by handing each section to the contact,
 * settings, live-edit and promo mappers, and reverses this for the remote model. Settings tie the
 * sections together: their enableLiveEdit flag decides whether live edit is read at all, and on
 * the way back the settings mapper also receives the live-edit state.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.GymInfo
import com.weldaza.fma.core.data.remote.model.PromoGroup
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import com.weldaza.fma.core.domain.WapPromoGroupEntity

// Maps the remote gym info into the domain location info
fun GymInfo.toGymDetails(gymId: Int): WapLocationInfoEntity {
    val contactInfo = this.contacts.toContactInfo()
    // isPromoEnabled is always overwritten from the data. It is true only when at least one promo
    // group is present, whatever the settings said.
    val settingsDetails = this.settings.toGymSettingsResult().copy(isPromoEnabled = !this.promoGroups.isNullOrEmpty())
    val liveEditRemote = this.liveEdit
    val liveEditInfo = liveEditRemote.toLiveEditInfo(this.settings?.enableLiveEdit == true)
    val promoItems = this.promoGroups.orEmpty().map(PromoGroup::toPromoGroupInfo)

    return WapLocationInfoEntity(
        id = gymId,
        siteId = this.siteId,
        locationId = this.siteLocationId,
        contactInfo = contactInfo,
        settings = settingsDetails,
        fitmetrixInfo = liveEditInfo,
        promos = promoItems
    )
}

// Maps domain details back to the remote model
fun WapLocationInfoEntity.toGymInfo(): GymInfo {
    val remoteContacts = this.contactInfo.toRemoteContacts(this.siteId, this.locationId)
    val remoteSettings = this.settings.toGymSettings(this.fitmetrixInfo)
    val remoteLiveEdit = this.fitmetrixInfo.toGymLiveEdit()
    val remotePromoGroups = this.promos.map(WapPromoGroupEntity::toPromoGroup)

    return GymInfo(
        contacts = remoteContacts,
        settings = remoteSettings,
        liveEdit = remoteLiveEdit,
        promoGroups = remotePromoGroups
    )
}
