/*
 * Declares the Room database that holds the cache's entity tables and hands out its DAOs, with the
 * implementation generated by Room. create opens it under a fixed file name against the
 * application context. A version mismatch drops every table and rebuilds the cache empty, and
 * exportSchema false means no schema file is written at build time.
 */
package com.weldaza.fma.core.data.cache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.weldaza.fma.core.data.cache.entities.AccountBalanceEntity
import com.weldaza.fma.core.data.cache.entities.BlockedReviewEntity
import com.weldaza.fma.core.data.cache.entities.ClubEntity
import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.cache.entities.InvoiceEntity
import entity.PromoGroupEntity
import entity.SocialLinkEntity
import com.weldaza.fma.core.data.cache.entities.CountryEntity
import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.data.cache.entities.PassEntity
import com.weldaza.fma.core.data.cache.entities.ProvinceEntity
import com.weldaza.fma.core.data.cache.mapper.converters.BigDecimalTypeConverter
import com.weldaza.fma.core.data.cache.mapper.converters.StringListTypeConverter

/**
 * The app's local cache. Everything in it can be fetched again, so a schema change simply drops
 * the old data instead of migrating it.
 */
@Database(
    entities = [
        PassEntity::class,
        CountryEntity::class,
        ProvinceEntity::class,
        AccountBalanceEntity::class,
        ObjectRefEntity::class,
        BlockedReviewEntity::class,
        InvoiceEntity::class,
        GlobalSettingsEntity::class,
        ClubEntity::class,
        PromoGroupEntity::class,
        SocialLinkEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Converters registered here apply to every entity and DAO, so BigDecimal fields and string-list
 * fields can be stored in columns.
 */
@TypeConverters(BigDecimalTypeConverter::class, StringListTypeConverter::class)
internal abstract class FmaDatabase : RoomDatabase() {
    /**
     * Each accessor returns the Room-generated DAO bound to this database instance.
     */
    abstract fun passesDao(): PassesDao
    abstract fun provinceDao(): ProvinceDao
    abstract fun purchaseHistoryDao(): PurchaseHistoryDao
    abstract fun serviceCategoryDao(): ServiceCategoryDao
    abstract fun blockedReviewDao(): BlockedReviewDao
    abstract fun wapLocationService(): CachedWapLocationService
    abstract fun wapGlobalSettingsService(): CachedWapGlobalSettingsService
    abstract fun wapLocationInfoDao(): WapLocationInfoDao

    companion object {
        /**
         * The file name inside the app's databases directory. Changing it starts a new, empty
         * cache.
         */
        const val NAME = "fma-cache.db"

        /**
         * Each call builds a new instance with its own connections, so callers keep a single one.
         * applicationContext avoids holding an Activity. dropAllTables also removes tables that
         * are no longer listed in entities.
         */
        fun create(context: Context): FmaDatabase =
            Room.databaseBuilder(context.applicationContext, FmaDatabase::class.java, NAME)
                .fallbackToDestructiveMigration(dropAllTables = true)
                .build()
    }
}
