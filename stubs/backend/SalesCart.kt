// Stand-in for the app's servers (not app code): the sales API's cart of a client at a site
// (sales/sites/{siteId}/clients/{clientId}/cart: GET the cart, POST /abandon, POST /packages adds a
// catalog package (a contract), PUT /packages/{id} updates it, e.g. its start date or autopay card)
// and the site's payment configuration (sales/sites/{siteId}/paymentConfiguration). Prices come from the package
// the app sends: asking = base price, purchasing = discount price (else base), autopay = autopay
// price, no tax. Written from the app's calls (ContractDetailsActivity, sales.SalesApi).
// Also the point-of-sale checkout's part of the same cart (POSCheckoutActivity): POST /items (a pricing
// option, priced from the seed), POST|DELETE /discounts (promo codes of the seed), POST|PUT|DELETE
// /payments, POST /checkout, and the client's saved payment method (clients/me/paymentMethods/{id}), or the
// gift card of that number with its balance (spent by the checkout it pays for).
// Card payments are charged through a billing stand-in that declines them unless a test approves the
// studio's card charges (approveSalesCardCharges); account credit pays up to the client's balance. A
// completed checkout spends the account credit and gift cards it used, gives the client a pass of each pricing
// option sold (a contract's too) and enters the client's purchase history. The cart of a family member of the
// client (named by the member's id) is the member's: what it sells goes to the member's passes and purchases.
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** One client's open cart: its packages by id, in the order they were added. */
private class SalesCartState(val id: String = UUID.randomUUID().toString()) {
    val packages = LinkedHashMap<String, JsonObject>()
    val items = LinkedHashMap<String, JsonObject>()
    val discounts = LinkedHashMap<String, PromoCodeSeed>()
    val payments = LinkedHashMap<String, JsonObject>()
    val failures = LinkedHashMap<String, String>()
    var state = "Open"
    var orderId: Long? = null
}

/** The studios whose card charges the billing stand-in approves (a test's own call). */
private val approvedCardCharges: MutableSet<Studio> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

/** From now on the billing stand-in approves this studio's card charges at checkout. */
fun Studio.approveSalesCardCharges() {
    approvedCardCharges.add(this)
}

/** Each studio's open carts, by site and client. */
private val salesCarts: MutableMap<Studio, MutableMap<String, SalesCartState>> = Collections.synchronizedMap(WeakHashMap())

/** [s] is the path after "sales/sites". */
fun Studio.salesCart(request: Request, s: List<String>): Reply {
    val session = identity.requireClient(request)
    if (s[0] != seed.site.id && s[0] != seed.site.sourceId.toString()) throw HttpError.notFound("Site ${s[0]}")
    val m = request.method
    if (s.size == 2 && s[1] == "paymentConfiguration" && m == "GET") return paymentConfiguration()
    if (s.size == 5 && s[1] == "clients" && s[3] == "paymentMethods" && m == "GET") {
        return Reply.ok(clientPaymentMethods().firstOrNull { it["Id"]?.jsonPrimitive?.content == s[4] } ?: giftCardMethod(s[4]) ?: throw HttpError.notFound("Payment method ${s[4]}"))
    }
    val carts = synchronized(salesCarts) { salesCarts.getOrPut(this) { mutableMapOf() } }
    // "me" is the signed-in client: calls that name the client by id reach the same cart.
    val key = "${s[0]}/${if (s[2] == "me") session.subject else s[2]}"
    val rest = s.drop(4)
    return synchronized(carts) {
        when {
            rest.isEmpty() && m == "GET" -> Reply.ok(cartJson(carts.getOrPut(key) { SalesCartState() }))
            rest == listOf("abandon") && m == "POST" -> {
                carts.remove(key)
                Reply.ok(buildJsonObject { put("StatusCode", 200); put("ReasonPhrase", "OK") })
            }
            rest == listOf("packages") && m == "POST" -> {
                val catalogPackage = request.json()["CatalogPackage"]?.jsonObject ?: throw HttpError.bad("MissingPackage", "CatalogPackage is required")
                val cart = carts.getOrPut(key) { SalesCartState() }
                val cartPackage = cartPackage(UUID.randomUUID().toString(), catalogPackage)
                cart.packages[cartPackage["Id"]!!.jsonPrimitive.content] = cartPackage
                Reply.ok(cartPackage)
            }
            rest.size == 2 && rest[0] == "packages" && m == "PUT" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                if (rest[1] !in cart.packages) throw HttpError.notFound("Cart package ${rest[1]}")
                val body = request.json()
                val catalogPackage = body["CatalogPackage"]?.jsonObject ?: throw HttpError.bad("MissingPackage", "CatalogPackage is required")
                // The contract's autopay method is kept: sent with the package, else the one it had.
                val autopay = body["ContractPaymentMethod"] as? JsonObject ?: cart.packages.getValue(rest[1])["ContractPaymentMethod"] as? JsonObject
                val cartPackage = cartPackage(rest[1], catalogPackage, autopay)
                cart.packages[rest[1]] = cartPackage
                Reply.ok(cartPackage)
            }
            rest == listOf("items") && m == "POST" -> {
                val cart = carts.getOrPut(key) { SalesCartState() }
                val body = request.json()
                val item = body["Item"] as? JsonObject
                val productId = (item?.get("Id") ?: body["ProductId"])?.jsonPrimitive?.content ?: throw HttpError.bad("MissingItem", "Item or ProductId is required")
                val option = seed.pricingOptions.firstOrNull { it.sourceId.toString() == productId || it.id == productId }
                    ?: throw HttpError.notFound("Pricing option $productId")
                val quantity = body["Quantity"]?.jsonPrimitive?.content?.toIntOrNull() ?: 1
                val cartItem = cartItem(UUID.randomUUID().toString(), option, quantity)
                cart.items[cartItem["Id"]!!.jsonPrimitive.content] = cartItem
                Reply.ok(cartItem)
            }
            rest == listOf("discounts") && m == "POST" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                val code = request.json()["PromoCode"]?.jsonPrimitive?.content.orEmpty()
                val promo = seed.promoCodes.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: throw HttpError.bad("InvalidPromoCode", "Promo code $code is not valid")
                cart.discounts[promo.id] = promo
                Reply.ok(discountJson(promo))
            }
            rest.size == 2 && rest[0] == "discounts" && m == "DELETE" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                cart.discounts.remove(rest[1]) ?: throw HttpError.notFound("Discount ${rest[1]}")
                Reply.ok(buildJsonObject { put("StatusCode", 200); put("ReasonPhrase", "OK") })
            }
            rest == listOf("payments") && m == "POST" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                val body = request.json()
                val method = body["PaymentMethod"] as? JsonObject ?: throw HttpError.bad("MissingPaymentMethod", "PaymentMethod is required")
                val type = method["Type"]?.jsonPrimitive?.content
                // The same method pays once: a second payment item of it replaces the first.
                cart.payments.entries.removeAll { paymentKey(it.value["PaymentMethod"] as? JsonObject) == paymentKey(method) }
                // Stored value (account credit, a gift card) pays before the cards, which pay what it leaves.
                val cards = cart.payments.filterValues { (it["PaymentMethod"] as? JsonObject)?.get("Type")?.jsonPrimitive?.content == "CreditCard" }
                val due = totals(cart).third - paid(cart) + if (type == "CreditCard") 0.0 else cards.values.sumOf { amountOf(it) }
                val asked = (body["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull ?: due
                val amount = when (type) {
                    "Account" -> minOf(asked, accountCredit, due)
                    "GiftCard" -> minOf(asked, method["Id"]?.jsonPrimitive?.content?.let { giftCardBalances[it] } ?: 0.0, due)
                    else -> minOf(asked, due)
                }
                val item = paymentJson(UUID.randomUUID().toString(), method, maxOf(amount, 0.0))
                cart.payments[item["Id"]!!.jsonPrimitive.content] = item
                if (type != "CreditCard") {
                    var left = totals(cart).third - (paid(cart) - cards.values.sumOf { amountOf(it) })
                    cards.forEach { (id, card) ->
                        val pays = minOf(amountOf(card), maxOf(left, 0.0))
                        left -= pays
                        cart.payments[id] = paymentJson(id, card["PaymentMethod"] as JsonObject, pays)
                    }
                }
                Reply.ok(item)
            }
            rest.size == 2 && rest[0] == "payments" && m == "PUT" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                val old = cart.payments[rest[1]] ?: throw HttpError.notFound("Payment ${rest[1]}")
                val body = request.json()
                val amount = (body["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull
                    ?: (old["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull ?: 0.0
                val item = paymentJson(rest[1], old["PaymentMethod"] as JsonObject, amount)
                cart.payments[rest[1]] = item
                Reply.ok(item)
            }
            rest.size == 2 && rest[0] == "payments" && m == "DELETE" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                cart.payments.remove(rest[1]) ?: throw HttpError.notFound("Payment ${rest[1]}")
                Reply.ok(buildJsonObject { put("StatusCode", 200); put("ReasonPhrase", "OK") })
            }
            rest == listOf("checkout") && m == "POST" -> {
                val cart = carts[key] ?: throw HttpError.notFound("Cart")
                if (cart.orderId != null) throw HttpError.bad("CartCheckedOut", "The cart is checked out")
                if (paid(cart) + 0.005 < totals(cart).third) throw HttpError.bad("InsufficientPayment", "The payments do not cover the cart")
                cart.failures.clear()
                cart.payments.forEach { (id, item) ->
                    val method = item["PaymentMethod"] as? JsonObject
                    val amount = (item["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull ?: 0.0
                    // A card with nothing left to pay (the other methods cover the total) is not charged.
                    if (method?.get("Type")?.jsonPrimitive?.content == "CreditCard" && amount > 0.0 && this !in approvedCardCharges) {
                        cart.failures[id] = "The card was declined"
                    }
                }
                if (cart.failures.isEmpty()) {
                    cart.state = "Finalized"
                    cart.orderId = recordSale(cart, family[key.substringAfter('/')])
                } else {
                    cart.state = "PaymentFailed"
                }
                Reply.ok(buildJsonObject { put("StatusCode", 202); put("ReasonPhrase", "Accepted") })
            }
            else -> throw HttpError.notFound("${request.method} /sales/sites/${s.joinToString("/")}")
        }
    }
}

/** The order: the account credit and gift cards it used are spent and the sale enters the client's purchase history; its transaction id is the order's id. */
private fun Studio.recordSale(cart: SalesCartState, member: Studio.Member?) = synchronized(this) {
    cart.payments.values.forEach { payment ->
        val method = payment["PaymentMethod"] as? JsonObject
        val amount = (payment["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull ?: 0.0
        when (method?.get("Type")?.jsonPrimitive?.content) {
            "Account" -> accountCredit -= amount
            "GiftCard" -> method["Id"]?.jsonPrimitive?.content?.let { id -> giftCardBalances.computeIfPresent(id) { _, left -> left - amount } }
        }
    }
    // What was sold: a pass of each pricing option, and of a contract's option.
    val sold = cart.items.values.mapNotNull { (it["Item"] as JsonObject)["Id"]?.jsonPrimitive?.content } +
        cart.packages.values.mapNotNull { (it["CatalogPackage"] as JsonObject)["Id"]?.jsonPrimitive?.content }
    val today = LocalDate.now(ZoneId.of(locations.getValue(seed.client.homeLocationId).timeZoneId))
    sold.mapNotNull { id -> seed.pricingOptions.firstOrNull { it.sourceId.toString() == id } }.forEach { option ->
        val expires = if (option.durationType == "Months") today.plusMonths(option.durationValue.toLong()) else today.plusDays(option.durationValue.toLong())
        (member?.passes ?: passes) += Studio.Pass(newId("pass"), option.id, option.name, today.toString(), expires.toString(), option.sessionCount, option.sessionCount)
    }
    val names = cart.items.values.map { (it["Item"] as JsonObject)["Name"]!!.jsonPrimitive.content } +
        cart.packages.values.mapNotNull { (it["CatalogPackage"] as JsonObject)["Name"]?.jsonPrimitive?.content }
    val sale = PurchaseSeed(newTransactionId(), names.joinToString(", "), LocalDateTime.now().format(Studio.TIME), totals(cart).third, paid(cart))
    (member?.purchases ?: purchases) += sale
    sale.transactionId
}

private fun cartItem(id: String, option: PricingOptionSeed, quantity: Int): JsonObject = buildJsonObject {
    put("Id", id)
    putJsonObject("Item") {
        put("Id", option.sourceId.toString())
        put("Name", option.name)
        put("SessionCount", option.sessionCount)
        put("Price", option.price)
    }
    put("Quantity", quantity)
    putJsonObject("Pricing") {
        put("AskingPrice", option.price * quantity)
        put("PurchasingPrice", option.price * quantity)
        put("NetPrice", option.price * quantity)
        putJsonArray("Discounts") {}
    }
}

private fun discountJson(promo: PromoCodeSeed): JsonObject = buildJsonObject {
    put("Id", promo.id)
    putJsonObject("CatalogDiscountItem") {
        put("Name", promo.code)
        putJsonObject("Properties") { put("PromoCode", promo.code) }
    }
}

private fun paymentJson(id: String, method: JsonObject, amount: Double): JsonObject = buildJsonObject {
    put("Id", id)
    put("PaymentMethod", method)
    putJsonObject("Consumption") { put("Amount", amount) }
}

/** What tells one payment method apart: its type and id (the account has no id). */
private fun paymentKey(method: JsonObject?): String = "${method?.get("Type")?.jsonPrimitive?.content}/${method?.get("Id")?.jsonPrimitive?.content}"

private fun amountOf(payment: JsonObject): Double = (payment["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull ?: 0.0

private fun paid(cart: SalesCartState): Double =
    cart.payments.values.sumOf { ((it["Consumption"] as? JsonObject)?.get("Amount")?.jsonPrimitive?.doubleOrNull) ?: 0.0 }

/** [item] with its share of each promo code of [cart] (its part of the subtotal [sub]) as its per-item discounts. */
private fun withDiscounts(item: JsonObject, cart: SalesCartState, sub: Double): JsonObject {
    val pricing = item["Pricing"] as JsonObject
    val share = if (sub > 0) (price(pricing, "PurchasingPrice") ?: 0.0) / sub else 0.0
    val discounts = buildJsonArray {
        cart.discounts.values.forEach { promo ->
            val off = if (promo.type.equals("percent", ignoreCase = true)) sub * promo.value / 100.0 else promo.value.coerceAtMost(sub)
            add(buildJsonObject { put("CartDiscountItemId", promo.id); put("Amount", off * share) })
        }
    }
    return JsonObject(item + ("Pricing" to JsonObject(pricing + ("Discounts" to discounts))))
}

/** Subtotal, discount and total of [cart]: packages and items, less the promo codes (percent or amount off). */
private fun totals(cart: SalesCartState): Triple<Double, Double, Double> {
    val sub = cart.packages.values.sumOf { price(it["Pricing"] as? JsonObject, "PurchasingPrice") ?: 0.0 } +
        cart.items.values.sumOf { price(it["Pricing"] as? JsonObject, "PurchasingPrice") ?: 0.0 }
    val discount = cart.discounts.values.sumOf { if (it.type.equals("percent", ignoreCase = true)) sub * it.value / 100.0 else it.value }.coerceAtMost(sub)
    return Triple(sub, discount, sub - discount)
}

/** The client's saved cards and account, as payment methods. */
private fun Studio.clientPaymentMethods(): List<JsonObject> = seed.client.paymentMethods.map { card ->
    buildJsonObject {
        put("Id", card.id)
        put("Type", card.type)
        put("Name", "${card.cardType} ${card.lastFour}")
        put("CardType", card.cardType)
        put("CardLastFour", card.lastFour)
        put("ExpirationDate", "%04d-%02d-28T00:00:00Z".format(card.expirationYear, card.expirationMonth))
    }
} + buildJsonObject {
    put("Type", "Account")
    put("Name", "Account credit")
    put("Balance", accountCredit)
    put("SubscriberId", seed.site.sourceId)
}

/** The gift card of [code] (a payment method the client names by its number), with the balance it has left. */
private fun Studio.giftCardMethod(code: String): JsonObject? = seed.giftCards.firstOrNull { it.code.equals(code, ignoreCase = true) }?.let { card ->
    buildJsonObject {
        put("Id", card.id)
        put("Type", "GiftCard")
        put("Name", "Gift card ${card.code}")
        put("Balance", giftCardBalances[card.id] ?: 0.0)
    }
}

private fun price(pricing: JsonObject?, name: String): Double? = (pricing?.get(name) as? JsonPrimitive)?.doubleOrNull

private fun cartPackage(id: String, catalogPackage: JsonObject, contractPaymentMethod: JsonObject? = null): JsonObject {
    val pricing = catalogPackage["Pricing"] as? JsonObject
    val base = price(pricing, "BasePrice") ?: 0.0
    val purchasing = price(pricing, "DiscountPrice") ?: base
    return buildJsonObject {
        put("Id", id)
        put("CatalogPackage", catalogPackage)
        putJsonObject("Pricing") {
            put("AskingPrice", base)
            put("Discount", base - purchasing)
            put("Tax", 0.0)
            put("PurchasingPrice", purchasing)
            put("NetPrice", purchasing)
            put("AutopayPrice", price(pricing, "AutopayPrice") ?: purchasing)
        }
        contractPaymentMethod?.let { put("ContractPaymentMethod", it) }
    }
}

private fun Studio.cartJson(cart: SalesCartState): JsonObject {
    val (sub, discount, total) = totals(cart)
    return buildJsonObject {
        put("Id", cart.id)
        put("State", cart.state)
        cart.orderId?.let { put("OrderId", it) }
        put("Items", buildJsonArray { cart.items.values.forEach { add(withDiscounts(it, cart, sub)) } })
        put("Packages", buildJsonArray { cart.packages.values.forEach { add(it) } })
        put("Payments", buildJsonArray { cart.payments.values.forEach { add(it) } })
        put("Discounts", buildJsonArray { cart.discounts.values.forEach { add(discountJson(it)) } })
        if (cart.failures.isNotEmpty()) putJsonObject("PaymentProcessingFailures") {
            cart.failures.forEach { (id, message) -> putJsonObject(id) { put("Message", message) } }
        }
        putJsonObject("EndUser") { putJsonObject("User") { put("Id", seed.client.sourceId) } }
        putJsonObject("Totals") {
            put("Sub", sub)
            put("Discount", discount)
            put("Tax", 0.0)
            put("Total", total)
        }
    }
}

/** The site takes the common card brands online, and its prices exclude tax. */
private fun Studio.paymentConfiguration(): Reply = Reply.ok(buildJsonObject {
    put("PaymentMethods", buildJsonArray { clientPaymentMethods().forEach { add(it) } })
    putJsonObject("CreditCardRules") {
        putJsonArray("CreditCardTypesAccepted") { add(JsonPrimitive("Visa")); add(JsonPrimitive("MasterCard")); add(JsonPrimitive("AmericanExpress")); add(JsonPrimitive("Discover")) }
    }
    put("TaxInclusivePricing", false)
})
