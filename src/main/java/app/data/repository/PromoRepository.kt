/*
 * Fetches promos for a string group id and gym id from a given DataSource2.
 */
package app.data.repository

import com.weldaza.fma.model.Promo

interface PromoRepository {
    suspend fun getPromos(groupId: String, gymId: String, source: DataSource2): List<Promo>
}
