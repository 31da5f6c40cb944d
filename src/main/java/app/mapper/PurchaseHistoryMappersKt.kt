package app.mapper

import com.weldaza.fma.core.domain.PurchaseHistory
import com.mindbodyonline.connect.api.model.GetPurchaseHistoryResponse
import html.SharedDateFormats
import java.math.BigDecimal

fun GetPurchaseHistoryResponse.toDomainPurchase() = PurchaseHistory(
    id = transactionId,
    date = SharedDateFormats.ISO_DATETIME_FORMAT.parse(sale.saleDateTime),
    description = description.orEmpty(),
    amount = BigDecimal.valueOf(price.toDouble()),
    paymentAmount = BigDecimal.valueOf(paymentAmount),
)
