package app.mapping

import com.weldaza.fma.core.data.cache.entities.AccountBalanceEntity
import com.weldaza.fma.core.domain.PurchaseHistory

/**
 * Maps a domain PurchaseHistory entry to its cache entity for the given user and site.
 */
fun PurchaseHistory.toEntity(userId: String, siteId: String): AccountBalanceEntity = AccountBalanceEntity(
    id = id,
    date = date.time,
    balanceChanged = amount,
    balanceOnAccount = total,
    siteId = siteId,
    userId = userId,
    description = description,
    status = status,
)
