package app.mapper2

import com.weldaza.fma.core.data.cache.entities.AccountBalanceEntity
import com.weldaza.fma.core.domain.PurchaseHistory
import java.util.Date

/**
 * Arguments are positional. date is read as milliseconds since the epoch.
 */
fun AccountBalanceEntity.toDatedEntity(): PurchaseHistory {
    return PurchaseHistory(
        id,
        Date(date),
        description,
        status,
        balanceChanged,
        balanceOnAccount,
    )
}
