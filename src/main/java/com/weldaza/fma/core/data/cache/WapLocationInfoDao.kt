/*
 * Room DAO for a gym's location info, which is split across a club row, its promo groups and its
 * social links. Reads load the composite LocationInfoEntity by gym id, either once or as a Flow,
 * inside a transaction so the related rows are read together. storeWapInfo writes all three parts
 * in one transaction: the club row replaces any existing one, and the promo groups and links for
 * that gym are deleted before the new ones go in.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.weldaza.fma.core.data.cache.entities.ClubEntity
import com.weldaza.fma.core.data.cache.entities.LocationInfoEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import entity.PromoGroupEntity
import entity.SocialLinkEntity
import kotlinx.coroutines.flow.Flow
import app.mapper2.ClubEntityMapper
import app.mapper2.PromoGroupMapper
import app.mapper2.SocialLinkEntityMapper

@Dao
abstract class WapLocationInfoDao : BaseDao<ClubEntity>() {
    private val tableName = "wap_location_info"

    @Query("SELECT * FROM wap_location_info WHERE id = :gymId")
    @Transaction
    abstract suspend fun getById(gymId: Int): LocationInfoEntity

    @Query("SELECT * FROM wap_location_info WHERE id = :gymId")
    @Transaction
    abstract fun observeById(gymId: Int): Flow<LocationInfoEntity>

    @Transaction
    open suspend fun storeWapInfo(info: WapLocationInfoEntity) {
        insertWapInfo(ClubEntityMapper.toCacheEntity(info))

        deletePromoGroupsByGym(info.id)
        // Each promo group is passed its list index together with the gym id, for example 0 for
        // the first group in info.promos.
        insertPromoGroups(info.promos.mapIndexed { index, promoGroup -> PromoGroupMapper.toPromoGroup(promoGroup, info.id, index) })

        deleteLinksByGym(info.id)
        insertLinks(info.contactInfo.socialLinks.map { SocialLinkEntityMapper.toSocialLinkEntity(it, info.id) })
    }

    @Query("DELETE FROM wap_promo_groups where promo_group_gym_id = :gymId")
    internal abstract suspend fun deletePromoGroupsByGym(gymId: Int): Int

    @Query("DELETE FROM wap_location_info_links where id = :gymId")
    internal abstract suspend fun deleteLinksByGym(gymId: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract suspend fun insertWapInfo(info: ClubEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract suspend fun insertPromoGroups(groups: List<PromoGroupEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract suspend fun insertLinks(groups: List<SocialLinkEntity>)

    companion object
}
