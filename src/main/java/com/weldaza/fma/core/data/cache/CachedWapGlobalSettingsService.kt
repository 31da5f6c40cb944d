/*
 * Room DAO for the global settings table. It reads by owner either as a one-shot query or as an
 * observed Flow. It stores a domain GlobalSettings by mapping it to a row and writing it through
 * the replacing insert of BaseDao.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.remote.model.toLabelString
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.ReservationPolicy
import kotlinx.coroutines.flow.Flow

/**
 * The cached global settings of each owner ("global_settings" table).
 */
@Dao
abstract class CachedWapGlobalSettingsService : BaseDao<GlobalSettingsEntity>() {

    /**
     * Room emits again whenever the table changes, and the value is null while the owner has no
     * row.
     */
    @Query("SELECT * FROM global_settings WHERE owner_id = :ownerId")
    abstract fun observeByOwnerId(ownerId: Int): Flow<GlobalSettingsEntity?>

    /**
     * Returns null when the owner has no row.
     */
    @Query("SELECT * FROM global_settings WHERE owner_id = :ownerId")
    abstract suspend fun getByOwnerId(ownerId: Int): GlobalSettingsEntity?

    /**
     * The video tab is stored as its settings value ("all", "disabled" or the limit), which
     * SettingsMapper reads back.
     */
    suspend fun storeGlobalSettings(settings: GlobalSettings) = insert(
        GlobalSettingsEntity(
            ownerId = settings.ownerId,
            showSignedInVisitsOnly = settings.showSignedInVisitsOnly,
            showVisitClassCount = settings.showVisitClassCount,
            deferAddUser = settings.deferAddUser,
            hideHomeScreen = settings.hideHomeScreen,
            videoTab = when (val tab = settings.videoTab) {
                // All reservations map to all, the default maps to disabled, and a limit maps to
                // its number as text: a limit of 3 is stored as "3".
                ReservationPolicy.AllReservations -> "all"
                ReservationPolicy.Default -> "disabled"
                is ReservationPolicy.LimitedReservations -> tab.value.toString()
            },
            syncCreditCardWithProfile = settings.syncCreditCardWithProfile,
            enableMetrics = settings.enableMetrics,
            whatsHotLabel = settings.whatsHotLabel.toLabelString(),
            enableAchievements = settings.enableAchievements,
            enableInviteAFriend = settings.enableInviteAFriend,
        ),
    )
}
