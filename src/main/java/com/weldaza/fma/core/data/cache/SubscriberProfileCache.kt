/*
 * Keeps three separate per-site maps: liability waiver, required profile fields and referral
 * types. Waiver and required-field saves go through putOrRemove, because a ConcurrentHashMap does
 * not accept null values. Referral types take a non-null list and store a copy of it. clear
 * empties all three maps together, so no site keeps part of its configuration.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-site profile configuration kept in memory for the life of the process. Saving null for a
 * site forgets what was held for it, so the next read misses.
 */
class SubscriberProfileCache {
    private val liabilityWaivers = ConcurrentHashMap<Int, LiabilityWaiver>()
    private val requiredFields = ConcurrentHashMap<Int, SubscriberProfileRequiredFieldsEntity>()
    private val referralTypes = ConcurrentHashMap<Int, List<ReferralType>>()

    fun getLiabilityWaiver(siteId: Int): LiabilityWaiver? = liabilityWaivers[siteId]

    fun saveLiabilityWaiver(siteId: Int, waiver: LiabilityWaiver?) = liabilityWaivers.putOrRemove(siteId, waiver)

    fun getRequiredFields(siteId: Int): SubscriberProfileRequiredFieldsEntity? = requiredFields[siteId]

    fun saveRequiredFields(siteId: Int, fields: SubscriberProfileRequiredFieldsEntity?) =
        requiredFields.putOrRemove(siteId, fields)

    fun getReferralTypes(siteId: Int): List<ReferralType>? = referralTypes[siteId]

    /** The list is copied, so later changes to the caller's list do not reach the cache. */
    fun saveReferralTypes(siteId: Int, types: List<ReferralType>) {
        referralTypes[siteId] = types.toList()
    }

    /** Forgets every site. */
    fun clear() {
        liabilityWaivers.clear()
        requiredFields.clear()
        referralTypes.clear()
    }

    /**
     * Turns a null value into a removal instead of a put. For example, saveLiabilityWaiver(5,
     * null) drops site 5's waiver, and getLiabilityWaiver(5) then returns null.
     */
    private fun <V : Any> ConcurrentHashMap<Int, V>.putOrRemove(siteId: Int, value: V?) {
        if (value == null) remove(siteId) else put(siteId, value)
    }
}
