// Stand-in for the app's servers (not app code): the consumer-platform carts of the local backend server
// (/consumer-platform/carts/...): items, booking a service with a pricing option or pass, promo codes,
// gift cards, payment methods, totals, checkout, and the billing stand-in a card payment waits on (unpaid
// until a test marks it paid). Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalDateTime

class Carts(private val studio: Studio) {

    /** A line of a cart: a pricing option or package ([quantity] of it), or an appointment service. */
    class Line(val id: String, val type: String) {
        var pricingOptionId: String? = null
        var quantity: Int = 1
        var serviceId: String? = null
        var staffId: String? = null
        var staffRequested: Boolean = false
        var start: LocalDateTime? = null
        var addOns: List<String> = emptyList()
        var notes: String? = null
        /** What pays for the service: the id of a pricing-option line of this cart or of a pass the client holds. */
        var bookWith: String? = null
    }

    class Cart(val id: String, val locationId: String, val owner: String) {
        val lines = mutableListOf<Line>()
        val promoCodes = mutableListOf<PromoCodeSeed>()
        val giftCards = mutableListOf<GiftCardSeed>()
        /** Selected payment methods: the client's card ids and/or [ACCOUNT_CREDIT]. */
        val paymentMethods = mutableListOf<String>()
        var status = "Created"
        var checkoutKey: String? = null
        var paymentIntent: PaymentIntent? = null
        /** Amount each payment source paid, fixed at checkout. */
        var paid: List<Source>? = null
    }

    /** The billing stand-in's record of a card payment. */
    class PaymentIntent(val id: String, val amount: Double, var status: String)

    class Source(val type: String, val paymentMethodId: String, val amount: Double)

    private val carts = mutableMapOf<String, Cart>()
    private val intents = mutableMapOf<String, PaymentIntent>()

    fun route(request: Request, s: List<String>): Reply = synchronized(studio) {
        val userId = studio.identity.requireClient(request).subject
        val m = request.method
        if (s.isEmpty()) {
            if (m != "POST") throw HttpError.of(405, "MethodNotAllowed", m)
            val locationId = request.json().string("locationId")
            if (locationId == null || locationId !in studio.locations) throw HttpError.bad("LocationNotFound", "Location $locationId is not known")
            val cart = Cart(studio.newId("cart"), locationId, userId)
            carts[cart.id] = cart
            return Reply(201, render(cart))
        }
        val cart = carts[s[0]]?.takeIf { it.owner == userId } ?: throw HttpError.notFound("Cart ${s[0]}")
        val rest = s.drop(1)
        if (rest.isEmpty()) {
            return when (m) {
                "GET" -> Reply.ok(render(cart))
                "DELETE" -> {
                    carts.remove(cart.id)
                    Reply.ok(render(cart))
                }
                else -> throw HttpError.of(405, "MethodNotAllowed", m)
            }
        }
        val action = rest[0]
        val itemId = rest.getOrNull(1)
        if (action !in READ_ONLY_ACTIONS && cart.status != "Created") {
            throw HttpError.conflict("CartLocked", "The cart is already checked out")
        }
        when {
            action == "items" && m == "POST" && itemId == null -> addItem(cart, request.json())
            action == "items" && m == "PUT" && itemId != null -> updateService(cart, line(cart, itemId), request.json())
            action == "items" && m == "DELETE" && itemId != null -> removeItem(cart, line(cart, itemId))
            action == "bookWith" && m == "POST" -> bookWith(cart, request.json())
            action == "discounts" && m == "POST" -> addPromoCode(cart, request.json())
            action == "discounts" && m == "DELETE" && itemId != null ->
                if (!cart.promoCodes.removeIf { it.id == itemId }) throw HttpError.notFound("Discount $itemId")
            action == "giftCards" && m == "POST" -> addGiftCard(cart, request.json())
            action == "giftCards" && m == "DELETE" && itemId != null ->
                if (!cart.giftCards.removeIf { it.id == itemId }) throw HttpError.notFound("Gift card $itemId")
            action == "paymentMethods" && m == "POST" -> addPaymentMethod(cart, request.json())
            action == "paymentMethods" && m == "DELETE" && itemId != null ->
                if (!cart.paymentMethods.remove(itemId)) throw HttpError.notFound("Payment method $itemId")
            action == "checkout" && m == "POST" -> checkout(cart, request)
            (action == "resumeCheckout" || action == "updateCheckoutStatus") && m == "POST" -> syncWithBilling(cart)
            else -> throw HttpError.notFound("${request.method} carts/${s.joinToString("/")}")
        }
        Reply.ok(render(cart))
    }

    private fun line(cart: Cart, id: String) = cart.lines.firstOrNull { it.id == id } ?: throw HttpError.notFound("Cart item $id")

    // ---- items ----------------------------------------------------------------------------------------------

    private fun addItem(cart: Cart, body: JsonObject) {
        val serviceId = body.string("appointmentServiceId")
        if (serviceId != null) {
            val line = Line(studio.newId("item"), SERVICE)
            applyService(cart, line, serviceId, body)
            cart.lines += line
            return
        }
        val optionId = body.string("pricingOptionId") ?: throw HttpError.bad("InvalidRequest", "An item names a pricing option or an appointment service")
        if (optionId !in studio.pricingOptions && optionId !in studio.packages) throw HttpError.bad("PricingOptionNotFound", "Pricing option $optionId is not sold here")
        val quantity = body["quantity"]?.jsonPrimitive?.intOrNull ?: 1
        if (quantity < 1) throw HttpError.bad("InvalidQuantity", "The quantity must be at least 1")
        val existing = cart.lines.firstOrNull { it.type != SERVICE && it.pricingOptionId == optionId }
        if (existing != null) {
            existing.quantity += quantity
        } else {
            cart.lines += Line(studio.newId("item"), if (optionId in studio.packages) PACKAGE else PRICING_OPTION).apply {
                pricingOptionId = optionId
                this.quantity = quantity
            }
        }
    }

    private fun updateService(cart: Cart, line: Line, body: JsonObject) {
        if (line.type != SERVICE) throw HttpError.bad("InvalidRequest", "Only an appointment item can be changed")
        val serviceId = body.string("appointmentServiceId") ?: throw HttpError.bad("InvalidRequest", "appointmentServiceId is required")
        applyService(cart, line, serviceId, body)
    }

    /** Checks the service, staff, time and add-ons of an appointment item and stores them on [line]. */
    private fun applyService(cart: Cart, line: Line, serviceId: String, body: JsonObject) {
        val svc = studio.services[serviceId]?.takeIf { cart.locationId in it.locations }
            ?: throw HttpError.bad("ServiceNotFound", "Service $serviceId is not offered at this location")
        val start = body.string("startDateTime")?.let {
            try {
                Studio.parseTime(it)
            } catch (e: Exception) {
                null
            }
        } ?: throw HttpError.bad("InvalidTime", "The requested time is not valid")
        val requested = body["staffRequested"]?.jsonPrimitive?.booleanOrNull ?: false
        val wanted = body.string("staffSpecificationId")?.takeUnless { it == Studio.ANY_STAFF }
        val heldByOthers = cart.lines.filter { it !== line && it.type == SERVICE }
            .mapNotNull { other -> other.start?.let { studio.slotKey(other.staffId!!, cart.locationId, it) } }.toSet()
        val candidates = studio.staffFor(svc, cart.locationId).filter { wanted == null || it.id == wanted }
        if (wanted != null && candidates.isEmpty()) throw HttpError.bad("StaffNotFound", "Staff $wanted does not give this service here")
        val member = candidates.firstOrNull { member ->
            start in studio.freeSlots(member.id, cart.locationId) && studio.slotKey(member.id, cart.locationId, start) !in heldByOthers
        } ?: throw HttpError.bad("SlotUnavailable", "The requested time is not valid or the slot already booked")
        val addOnIds = (body["addons"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        addOnIds.firstOrNull { it !in svc.addOns || member.id !in studio.addOns.getValue(it).staffIds }?.let {
            throw HttpError.bad("AddOnNotFound", "Add-on $it is not offered with this service and staff")
        }
        line.serviceId = svc.id
        line.staffId = member.id
        line.staffRequested = requested && wanted != null
        line.start = start
        line.addOns = addOnIds
        line.notes = body.string("notes")
        if (line.bookWith?.let { !paysFor(cart, it, svc.id) } == true) line.bookWith = null
    }

    private fun removeItem(cart: Cart, line: Line) {
        cart.lines.remove(line)
        cart.lines.filter { it.bookWith == line.id }.forEach { it.bookWith = null }
    }

    /** Whether [productId] (a pricing-option line of the cart or a pass the client holds) can pay for [serviceId]. */
    private fun paysFor(cart: Cart, productId: String, serviceId: String): Boolean {
        cart.lines.firstOrNull { it.id == productId && it.type == PRICING_OPTION }?.let {
            return studio.pricingOptions[it.pricingOptionId]?.appliesTo == serviceId
        }
        val pass = studio.passes.firstOrNull { it.id == productId } ?: return false
        val booked = cart.lines.count { it.type == SERVICE && it.bookWith == pass.id }
        return studio.pricingOptions[pass.pricingOptionId]?.appliesTo == serviceId &&
            (pass.unlimited || pass.remainingSessionCount > booked)
    }

    private fun bookWith(cart: Cart, body: JsonObject) {
        val line = line(cart, body.string("serviceCartId") ?: throw HttpError.bad("InvalidRequest", "serviceCartId is required"))
        if (line.type != SERVICE) throw HttpError.bad("InvalidRequest", "Only an appointment item is booked with a product")
        val product = body.string("bookWith") ?: throw HttpError.bad("InvalidRequest", "bookWith is required")
        if (line.bookWith == product) return
        if (!paysFor(cart, product, line.serviceId!!)) {
            throw HttpError.bad("NoPricingOption", "You do not have a pricing option that pays for this service")
        }
        line.bookWith = product
    }

    // ---- discounts, gift cards and payment methods ----------------------------------------------------------

    private fun addPromoCode(cart: Cart, body: JsonObject) {
        val code = body.string("promoCode")?.trim().orEmpty()
        val promo = studio.seed.promoCodes.firstOrNull { it.code.equals(code, ignoreCase = true) }
            ?: throw HttpError.bad("InvalidPromoCode", "Promo code $code is not valid")
        if (cart.promoCodes.any { it.id == promo.id }) throw HttpError.conflict("PromoCodeAlreadyApplied", "Promo code $code is already applied")
        cart.promoCodes += promo
    }

    private fun addGiftCard(cart: Cart, body: JsonObject) {
        val code = body.string("code")?.trim().orEmpty()
        val card = studio.seed.giftCards.firstOrNull { it.code.equals(code, ignoreCase = true) }
            ?: throw HttpError.notFound("Gift card $code")
        if (card.purchasedInStore) throw HttpError.of(422, "GiftCardPurchasedInStore", "This gift card can only be used in the studio")
        if ((studio.giftCardBalances[card.id] ?: 0.0) <= 0.0) throw HttpError.of(422, "GiftCardInsufficientFunds", "This gift card has no balance left")
        if (cart.giftCards.any { it.id == card.id }) throw HttpError.conflict("GiftCardAlreadyApplied", "This gift card is already applied")
        cart.giftCards += card
    }

    private fun addPaymentMethod(cart: Cart, body: JsonObject) {
        val id = body.string("paymentMethodId").orEmpty()
        when {
            id == ACCOUNT_CREDIT -> if (studio.accountCredit <= 0.0) throw HttpError.bad("InsufficientAccountCredit", "There is no account credit left")
            studio.seed.client.paymentMethods.none { it.id == id } -> throw HttpError.bad("PaymentMethodNotFound", "Payment method $id is not on file")
        }
        if (id !in cart.paymentMethods) cart.paymentMethods += id
    }

    // ---- totals -------------------------------------------------------------------------------------------

    class Totals(
        val subtotal: Double,
        val discounts: List<Pair<PromoCodeSeed, Double>>,
        val tax: Double,
        val total: Double,
        val subscriptionTotal: Double,
        val sources: List<Source>,
    ) {
        val discountTotal: Double get() = round(discounts.sumOf { it.second })
        /** What the selected payment methods leave unpaid. */
        val due: Double get() = round(total - sources.sumOf { it.amount })
    }

    private fun price(line: Line): Double = when (line.type) {
        PRICING_OPTION -> studio.pricingOptions.getValue(line.pricingOptionId!!).price * line.quantity
        PACKAGE -> studio.packages.getValue(line.pricingOptionId!!).price * line.quantity
        else -> line.addOns.sumOf { studio.addOns.getValue(it).price }
    }

    /**
     * Subtotal of the lines, less promo codes (percentages of the subtotal first, then amounts, never below
     * zero), plus the location's tax; then paid by gift cards, account credit and the card, in that order.
     */
    fun totals(cart: Cart): Totals {
        val subtotal = round(cart.lines.sumOf(::price))
        var left = subtotal
        val discounts = cart.promoCodes.sortedBy { if (it.type == "Percent") 0 else 1 }.map { promo ->
            val amount = round(minOf(left, if (promo.type == "Percent") subtotal * promo.value / 100.0 else promo.value))
            left = round(left - amount)
            promo to amount
        }
        val tax = round(left * studio.locations.getValue(cart.locationId).taxRate)
        val total = round(left + tax)
        val subscriptions = round(cart.lines.filter { it.type == PRICING_OPTION && studio.pricingOptions.getValue(it.pricingOptionId!!).subscription }.sumOf(::price))
        val sources = cart.paid ?: run {
            var due = total
            val list = mutableListOf<Source>()
            cart.giftCards.forEach { card ->
                val amount = round(minOf(due, studio.giftCardBalances[card.id] ?: 0.0))
                if (amount > 0) list += Source("GiftCard", card.id, amount)
                due = round(due - amount)
            }
            if (ACCOUNT_CREDIT in cart.paymentMethods) {
                val amount = round(minOf(due, studio.accountCredit))
                if (amount > 0) list += Source("AccountCredit", ACCOUNT_CREDIT, amount)
                due = round(due - amount)
            }
            cart.paymentMethods.firstOrNull { it != ACCOUNT_CREDIT }?.let { card ->
                if (due > 0) list += Source("CreditCard", card, due)
                due = 0.0
            }
            list
        }
        return Totals(subtotal, discounts, tax, total, subscriptions, sources)
    }

    // ---- checkout and billing -----------------------------------------------------------------------------

    private fun checkout(cart: Cart, request: Request) {
        val key = request.header("Idempotency-Key")
        if (key != null && key == cart.checkoutKey) return
        if (cart.status != "Created") throw HttpError.conflict("CartLocked", "The cart is already checked out")
        if (cart.lines.isEmpty()) throw HttpError.bad("EmptyCart", "The cart is empty")
        cart.lines.filter { it.type == SERVICE }.forEach { line ->
            val bookWith = line.bookWith
            if (bookWith == null || !paysFor(cart, bookWith, line.serviceId!!)) {
                throw HttpError.bad("NoPricingOption", "You do not have a pricing option for ${studio.services.getValue(line.serviceId!!).name}")
            }
            if (line.start!! !in studio.freeSlots(line.staffId!!, cart.locationId)) {
                throw HttpError.bad("SlotUnavailable", "The slot already booked: choose another time")
            }
        }
        val totals = totals(cart)
        if (totals.due > 0) throw HttpError.bad("PaymentRequired", "Add a payment method to pay ${totals.due}")
        cart.checkoutKey = key
        cart.paid = totals.sources
        // The slots are held while the payment is pending.
        cart.lines.filter { it.type == SERVICE }.forEach { studio.takenSlots += studio.slotKey(it.staffId!!, cart.locationId, it.start!!) }
        val card = totals.sources.firstOrNull { it.type == "CreditCard" }
        if (card != null) {
            val intent = PaymentIntent(studio.newId("pi"), card.amount, UNPAID)
            intents[intent.id] = intent
            cart.paymentIntent = intent
            cart.status = "PaymentAuthenticationRequired"
        } else {
            finalize(cart, totals)
        }
    }

    /** Finishes a checkout whose card payment the billing stand-in now reports paid. */
    private fun syncWithBilling(cart: Cart) {
        if (cart.status == "PaymentAuthenticationRequired" && cart.paymentIntent?.status == PAID) finalize(cart, totals(cart))
    }

    /**
     * The order: gift cards, account credit and pass sessions are spent, each pricing option or package
     * becomes a pass, each appointment a visit, and the sale enters the purchase history.
     */
    private fun finalize(cart: Cart, totals: Totals) {
        totals.sources.forEach { source ->
            when (source.type) {
                "GiftCard" -> studio.giftCardBalances[source.paymentMethodId] = round((studio.giftCardBalances[source.paymentMethodId] ?: 0.0) - source.amount)
                "AccountCredit" -> studio.accountCredit = round(studio.accountCredit - source.amount)
            }
        }
        val today = LocalDate.now()
        val passOfLine = mutableMapOf<String, Studio.Pass>()
        cart.lines.filter { it.type != SERVICE }.forEach { line ->
            val options = if (line.type == PACKAGE) studio.packages.getValue(line.pricingOptionId!!).contents else List(line.quantity) { line.pricingOptionId!! }
            options.forEach { optionId ->
                val option = studio.pricingOptions.getValue(optionId)
                val expires = if (option.durationType == "Months") today.plusMonths(option.durationValue.toLong()) else today.plusDays(option.durationValue.toLong())
                val pass = Studio.Pass(studio.newId("pass"), option.id, option.name, today.toString(), expires.toString(), option.sessionCount, option.sessionCount)
                studio.passes += pass
                if (line.type == PRICING_OPTION) passOfLine.putIfAbsent(line.id, pass)
            }
        }
        cart.lines.filter { it.type == SERVICE }.forEach { line ->
            val pass = passOfLine[line.bookWith] ?: studio.passes.first { it.id == line.bookWith }
            if (!pass.unlimited) pass.remainingSessionCount--
            val svc = studio.services.getValue(line.serviceId!!)
            studio.visits += VisitSeed(studio.newId("visit"), svc.name, cart.locationId, line.staffId!!, line.start!!.format(Studio.TIME), pass.id)
        }
        val paid = totals.sources.sumOf { it.amount }
        if (totals.total > 0 || cart.lines.any { it.type != SERVICE }) {
            studio.purchases += PurchaseSeed(
                studio.newTransactionId(),
                cart.lines.joinToString(", ") { itemName(it) },
                LocalDateTime.now().format(Studio.TIME),
                totals.total,
                round(paid),
            )
        }
        cart.status = "Finalized"
    }

    private fun itemName(line: Line): String = when (line.type) {
        PRICING_OPTION -> studio.pricingOptions.getValue(line.pricingOptionId!!).name
        PACKAGE -> studio.packages.getValue(line.pricingOptionId!!).name
        else -> studio.services.getValue(line.serviceId!!).name
    }

    /** The billing stand-in's answer for a payment: its amount and status ("unpaid" until a test marks it paid). */
    fun paymentIntent(id: String): Reply = synchronized(studio) {
        val intent = intents[id] ?: throw HttpError.notFound("Payment $id")
        Reply.ok(buildJsonObject {
            put("id", intent.id)
            put("amount", intent.amount)
            put("status", intent.status)
        })
    }

    fun markPaid(cartId: String): Boolean = synchronized(studio) {
        val intent = carts[cartId]?.paymentIntent ?: return false
        intent.status = PAID
        true
    }

    // ---- rendering --------------------------------------------------------------------------------------------

    private fun render(cart: Cart): JsonObject {
        val totals = totals(cart)
        val location = studio.locations.getValue(cart.locationId)
        val serviceLines = cart.lines.filter { it.type == SERVICE }
        return buildJsonObject {
            put("id", cart.id)
            put("locationId", cart.locationId)
            put("status", cart.status)
            putJsonArray("items") {
                cart.lines.forEach { line ->
                    addJsonObject {
                        put("cartItemId", line.id)
                        put("itemType", if (line.type == PACKAGE) PRICING_OPTION else line.type)
                        if (line.type == SERVICE) {
                            put("appointmentServiceId", line.serviceId)
                            put("staffSpecificationId", line.staffId)
                            put("staffRequested", line.staffRequested)
                            put("addOns", stringArray(line.addOns))
                            put("startDate", line.start!!.toLocalDate().toString())
                            put("startDateTime", line.start!!.format(Studio.TIME))
                            put("notes", line.notes)
                        } else {
                            put("pricingOptionId", line.pricingOptionId)
                            put("quantity", line.quantity)
                        }
                    }
                }
            }
            putJsonArray("purchaseItems") {
                serviceLines.filter { it.bookWith != null }.forEach { line ->
                    addJsonObject {
                        put("id", line.bookWith)
                        put("serviceCartId", line.id)
                    }
                }
            }
            putJsonArray("selectedPaymentMethods") {
                cart.paymentMethods.forEach { id ->
                    addJsonObject {
                        put("id", id)
                        putJsonObject("paymentIntent") {
                            put("amount", totals.sources.firstOrNull { it.paymentMethodId == id }?.amount ?: 0.0)
                            put("status", when {
                                id != ACCOUNT_CREDIT && cart.paymentIntent != null -> cart.paymentIntent!!.status
                                cart.status == "Finalized" -> PAID
                                else -> UNPAID
                            })
                        }
                    }
                }
            }
            putJsonArray("discounts") {
                cart.promoCodes.forEach { promo ->
                    addJsonObject {
                        put("id", promo.id)
                        put("discountType", promo.type)
                        put("promoCode", promo.code)
                    }
                }
            }
            putJsonArray("giftCards") {
                cart.giftCards.forEach { card ->
                    addJsonObject {
                        put("id", card.id)
                        put("balance", studio.giftCardBalances[card.id] ?: 0.0)
                    }
                }
            }
            putJsonObject("totals") {
                put("total", totals.total)
                put("tax", totals.tax)
                put("discountTotal", totals.discountTotal)
                put("promoCodeDiscount", totals.discountTotal)
                put("subscriptionTotal", totals.subscriptionTotal)
                putJsonObject("details") {
                    putJsonArray("paymentSources") {
                        totals.sources.forEach { source ->
                            addJsonObject {
                                // The platform names a client payment method's source "PaymentMethod".
                                put("type", if (source.type == "GiftCard") "GiftCard" else "PaymentMethod")
                                put("paymentMethodId", source.paymentMethodId)
                                put("amount", source.amount)
                            }
                        }
                    }
                    putJsonArray("discounts") {
                        totals.discounts.forEach { (promo, amount) ->
                            addJsonObject {
                                put("id", promo.id)
                                put("discountType", promo.type)
                                put("amount", amount)
                            }
                        }
                    }
                    putJsonArray("fees") {}
                }
            }
            putJsonObject("referenceDetails") {
                putJsonObject("location") {
                    put("id", location.id)
                    put("name", location.name)
                    put("policyText", location.policyText)
                    putJsonObject("localeDetails") {
                        putJsonObject("currency") {
                            put("code", location.currencyCode)
                            put("symbol", location.currencySymbol)
                        }
                        put("timeZoneId", location.timeZoneId)
                    }
                }
                putJsonArray("staff") {
                    serviceLines.mapNotNull { studio.staff[it.staffId] }.distinct().forEach { member ->
                        addJsonObject {
                            put("id", member.id)
                            put("displayLabel", member.displayLabel)
                            put("gender", member.gender)
                            put("bio", member.bio)
                        }
                    }
                }
                putJsonArray("services") {
                    serviceLines.mapNotNull { studio.services[it.serviceId] }.distinct().forEach { svc ->
                        addJsonObject {
                            put("id", svc.id)
                            put("name", svc.name)
                            put("description", svc.description)
                            put("creditCost", 0)
                        }
                    }
                    serviceLines.flatMap { it.addOns }.distinct().mapNotNull { studio.addOns[it] }.forEach { addOn ->
                        addJsonObject {
                            put("id", addOn.id)
                            put("name", addOn.name)
                            put("description", addOn.description)
                            put("creditCost", addOn.creditCost)
                        }
                    }
                }
                putJsonArray("pricingOptions") {
                    val ids = cart.lines.filter { it.type == PRICING_OPTION }.mapNotNull { it.pricingOptionId } +
                        serviceLines.flatMap { studio.services.getValue(it.serviceId!!).pricingOptions }
                    ids.distinct().mapNotNull { studio.pricingOptions[it] }.forEach { option ->
                        addJsonObject {
                            put("id", option.id)
                            put("name", option.name)
                            put("price", option.price)
                            put("count", cart.lines.filter { it.pricingOptionId == option.id }.sumOf { it.quantity })
                            put("sessionCount", option.sessionCount)
                            put("durationType", option.durationType)
                            put("durationValue", option.durationValue)
                        }
                    }
                    cart.lines.filter { it.type == PACKAGE }.forEach { line ->
                        val pkg = studio.packages.getValue(line.pricingOptionId!!)
                        addJsonObject {
                            put("id", pkg.id)
                            put("name", pkg.name)
                            put("price", pkg.price)
                            put("count", line.quantity)
                            put("sessionCount", pkg.contents.size)
                        }
                    }
                }
                putJsonArray("servicePricingOptions") {
                    serviceLines.forEach { line ->
                        addJsonObject {
                            put("serviceId", line.serviceId)
                            put("cartItemId", line.id)
                            put("pricingOptions", stringArray(studio.services.getValue(line.serviceId!!).pricingOptions))
                        }
                    }
                }
                putJsonArray("passes") {
                    studio.passes.forEach { pass ->
                        addJsonObject {
                            put("id", pass.id)
                            put("name", pass.name)
                            put("activeDate", pass.activeDate)
                            put("expirationDate", pass.expirationDate)
                            put("sessionCount", pass.sessionCount)
                            put("remainingSessionCount", pass.remainingSessionCount)
                        }
                    }
                }
                putJsonArray("servicePasses") {
                    serviceLines.forEach { line ->
                        addJsonObject {
                            put("serviceId", line.serviceId)
                            put("cartItemId", line.id)
                            put("passes", stringArray(studio.passes.filter { paysFor(cart, it.id, line.serviceId!!) || line.bookWith == it.id }.map { it.id }))
                        }
                    }
                }
                putJsonArray("acceptedPaymentMethods") {
                    listOf("CreditCard", "GiftCard", "AccountCredit").forEach { addJsonObject { put("type", it) } }
                }
                putJsonArray("clientPaymentMethods") {
                    studio.seed.client.paymentMethods.forEach { card ->
                        addJsonObject {
                            put("id", card.id)
                            put("type", card.type)
                            putJsonObject("details") {
                                put("type", card.type)
                                put("cardType", card.cardType)
                                put("lastFour", card.lastFour)
                                put("expirationMonth", card.expirationMonth)
                                put("expirationYear", card.expirationYear)
                            }
                        }
                    }
                    addJsonObject {
                        put("id", ACCOUNT_CREDIT)
                        put("type", "Account")
                        putJsonObject("accountDetail") { put("balance", studio.accountCredit) }
                    }
                }
                putJsonArray("bookabilities") {
                    serviceLines.forEach { line ->
                        addJsonObject {
                            put("serviceId", line.serviceId)
                            put("cartItemId", line.id)
                            put("bookable", line.bookWith?.let { paysFor(cart, it, line.serviceId!!) } ?: false)
                        }
                    }
                }
                putJsonArray("associatedIdentities") {
                    val profile = studio.profileSnapshot()
                    addJsonObject {
                        put("id", studio.seed.client.userId)
                        put("firstName", profile.string("FirstName"))
                        put("lastName", profile.string("LastName"))
                        put("profileStatus", "Complete")
                        putJsonObject("profile") {
                            put("email", profile.string("Email"))
                            put("phone", profile.string("MobilePhone"))
                        }
                    }
                }
                putJsonArray("giftCards") {
                    cart.giftCards.forEach { card ->
                        addJsonObject {
                            put("id", card.id)
                            put("balance", studio.giftCardBalances[card.id] ?: 0.0)
                        }
                    }
                }
                putJsonArray("cancellationPolicies") {
                    serviceLines.mapNotNull { studio.services[it.serviceId] }.distinct().forEach { svc ->
                        addJsonObject {
                            put("serviceGroupId", svc.serviceGroupId)
                            put("earlyCancelOffsetMinutes", svc.cancellation.earlyCancelOffsetMinutes)
                            put("consumerCancellationEnabled", svc.cancellation.consumerCancellationEnabled)
                            put("lateCancelCharges", svc.cancellation.lateCancelCharges)
                            put("noShowCharges", svc.cancellation.noShowCharges)
                        }
                    }
                }
                putJsonArray("memberships") {
                    studio.passes.filter { studio.pricingOptions[it.pricingOptionId]?.subscription == true }.forEach { pass ->
                        addJsonObject {
                            put("id", pass.id)
                            put("name", pass.name)
                        }
                    }
                }
            }
        }
    }

    private fun Map<String, kotlinx.serialization.json.JsonElement>.string(name: String): String? =
        (this[name] as? JsonPrimitive)?.content

    companion object {
        const val SERVICE = "AppointmentService"
        const val PRICING_OPTION = "PricingOption"
        const val PACKAGE = "Package"
        /** The id the client's account credit goes by as a payment method. */
        const val ACCOUNT_CREDIT = "account-credit"
        const val UNPAID = "unpaid"
        const val PAID = "paid"
        private val READ_ONLY_ACTIONS = setOf("checkout", "resumeCheckout", "updateCheckoutStatus")

        fun round(value: Double): Double = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
