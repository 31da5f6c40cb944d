// Stand-in for the app's servers (not app code): the signed-in user's wallet at the site named in
// the siteId header (User/{userId}/PaymentMethods[/{id}] and User/{userId}/AccountBalance): GET
// lists the saved cards and the account (PaymentMethod wire fields), POST keeps a new card (no card
// processing: only its brand, last four and expiry are kept), DELETE removes a saved card,
// GET AccountBalance answers the account credit; User/{userId}/Passes lists the client's (or a family member's) passes (Pass wire
// fields), a page at a time. Written from the app's calls.
package backend

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** The cards each studio's client has added. */
private val addedCards: MutableMap<Studio, MutableList<PaymentMethodSeed>> = Collections.synchronizedMap(WeakHashMap())

/** The ids of the saved cards each studio's client has deleted. */
private val deletedCards: MutableMap<Studio, MutableSet<String>> = Collections.synchronizedMap(WeakHashMap())

/** The signed-in client's saved cards as billing info items (GET sales/billingInfo). */
fun Studio.billingInfo(request: Request): Reply {
    identity.requireClient(request)
    val deleted = synchronized(deletedCards) { deletedCards[this].orEmpty().toSet() }
    val added = synchronized(addedCards) { addedCards[this]?.toList().orEmpty() }
    return Reply.ok(buildJsonArray {
        (seed.client.paymentMethods + added).filter { it.id !in deleted && it.type == "CreditCard" }.forEach { card ->
            addJsonObject {
                put("Id", card.id)
                put("CardType", card.cardType)
                put("LastFour", card.lastFour)
            }
        }
    })
}

fun Studio.wallet(request: Request, userId: String, rest: List<String>): Reply {
    val session = identity.requireClient(request)
    if (userId != session.subject) throw HttpError.forbidden()
    val siteId = request.header("siteId") ?: throw HttpError.bad("InvalidRequest", "The siteId header is missing")
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    val deleted = synchronized(deletedCards) { deletedCards.getOrPut(this) { mutableSetOf() } }
    val added = synchronized(addedCards) { addedCards.getOrPut(this) { Collections.synchronizedList(mutableListOf()) } }
    val cards = (seed.client.paymentMethods + added.toList()).filter { it.id !in deleted }
    return when {
        rest == listOf("AccountBalance") && request.method == "GET" -> Reply.ok(buildJsonObject { put("Balance", accountCredit) })
        rest == listOf("PaymentMethods") && request.method == "GET" -> Reply.ok(buildJsonArray {
            cards.forEach { card ->
                addJsonObject {
                    put("Id", card.id)
                    put("Type", card.type)
                    put("CardType", card.cardType)
                    put("CardLastFour", card.lastFour)
                    put("ExpirationDate", "%04d-%02d-01T00:00:00Z".format(card.expirationYear, card.expirationMonth))
                    put("SubscriberId", seed.client.subscriberId.toLongOrNull())
                    putJsonObject("SecurePaymentTemplate") { put("SourceType", "Subscriber") }
                }
            }
            addJsonObject {
                put("Id", "account")
                put("Type", "Account")
                put("Balance", accountCredit)
            }
        })
        rest == listOf("PaymentMethods") && request.method == "POST" -> {
            val body = request.json()
            val number = body["CardNumber"]?.jsonPrimitive?.contentOrNull?.filter { it.isDigit() }.orEmpty()
            if (number.length < 12) throw HttpError.bad("InvalidCard", "The card number is not valid")
            val card = PaymentMethodSeed(
                id = "card-${UUID.randomUUID()}",
                type = "CreditCard",
                cardType = body["CardType"]?.jsonPrimitive?.contentOrNull.orEmpty(),
                lastFour = number.takeLast(4),
                expirationMonth = body["ExpirationMonth"]?.jsonPrimitive?.intOrNull ?: 1,
                expirationYear = body["ExpirationYear"]?.jsonPrimitive?.intOrNull ?: 2000,
            )
            added += card
            Reply.ok(buildJsonObject {
                put("Id", card.id)
                put("Type", card.type)
                put("CardType", card.cardType)
                put("CardLastFour", card.lastFour)
                put("ExpirationDate", "%04d-%02d-01T00:00:00Z".format(card.expirationYear, card.expirationMonth))
            })
        }
        rest.size == 2 && rest[0] == "PaymentMethods" && request.method == "DELETE" -> {
            // The app names a card by its own id, which starts with the card's last four digits.
            val card = cards.firstOrNull { it.id == rest[1] || rest[1].substringBefore('_') == it.lastFour }
                ?: throw HttpError.notFound("Payment method ${rest[1]}")
            deleted += card.id
            Reply.noContent()
        }
        else -> throw HttpError.of(405, "MethodNotAllowed", "${request.method} ${rest.joinToString("/")}")
    }
}

/**
 * GET User/{userId}/Passes?includeInactive&pageNumber&pageSize: the passes of the client (or the family member [userId]), in the order they were
 * bought. Without includeInactive only the passes that still pay for a session (unlimited, or sessions left).
 */
fun Studio.userPasses(request: Request, userId: String): Reply {
    val includeInactive = request.query["includeInactive"]?.toBooleanStrictOrNull() ?: false
    val pageSize = request.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 }
    val pageNumber = request.query["pageNumber"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val held = synchronized(this) { passesOf(userId).filter { includeInactive || it.usable } }
    val page = if (pageSize == null) held else held.drop((pageNumber - 1) * pageSize).take(pageSize)
    return Reply.ok(buildJsonObject {
        putJsonArray("passes") {
            page.forEach { pass ->
                val option = pricingOptions[pass.pricingOptionId]
                addJsonObject {
                    put("id", pass.id.substringAfterLast('-').toLong())
                    put("productId", option?.sourceId)
                    put("name", pass.name)
                    put("activatedDate", "${pass.activeDate}T00:00:00")
                    put("paymentDate", "${pass.activeDate}T00:00:00")
                    put("expirationDate", "${pass.expirationDate}T00:00:00")
                    put("isUnlimited", pass.unlimited)
                    put("sessionsRemaining", pass.remainingSessionCount)
                    put("totalSessions", pass.sessionCount)
                    put("programType", if (option?.appliesTo == "classes") "Class" else "Appointment")
                    put("siteId", seed.site.sourceId)
                    put("siteName", seed.site.name)
                    put("clientId", seed.client.sourceId)
                }
            }
        }
    })
}
