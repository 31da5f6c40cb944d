// Stand-in for the app's servers (not app code): the sales catalog feeds of a site
// (sales/sites/{siteId}/clients/{clientId}/catalogFeeds[/classes|/appointments|/{feedId}]): what a buy category, a class
// or an appointment can be paid with (pricing options as items, autopay contracts as packages), paged; and the
// signed-in client's record at the site (sales/sites/{siteId}/clients/me). Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.time.ZoneId
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** The class category's id in the buy categories (Buy.kt), and the catalog category of the contracts. */
private const val CLASSES_CATEGORY = 1
private const val CONTRACTS_CATEGORY = 42096

/** How long a feed stays valid, in seconds. */
private const val FEED_EXPIRES_IN = 600

/** The feeds each studio has built: the ids of their pricing options, by feed id. */
private val feeds: MutableMap<Studio, MutableMap<String, List<String>>> = Collections.synchronizedMap(WeakHashMap())

/** [s] is the path after "sales/sites". */
fun Studio.posCatalog(request: Request, s: List<String>): Reply {
    identity.requireClient(request)
    if (s[0] != seed.site.id && s[0] != seed.site.sourceId.toString()) throw HttpError.notFound("Site ${s[0]}")
    if (s.size == 3 && s[2] == "me") {
        return Reply.ok(buildJsonObject { putJsonObject("Client") { put("UniqueId", seed.client.sourceId) } })
    }
    val built = synchronized(feeds) { feeds.getOrPut(this) { mutableMapOf() } }
    val rest = s.drop(4)
    val m = request.method
    return when {
        rest.isEmpty() && m == "POST" -> {
            val body = request.json()
            val options = categoryOptions(body["Filter"]?.jsonPrimitive?.contentOrNull.orEmpty())
            val id = newFeed(built, options)
            page(id, options, body["Skip"]?.jsonPrimitive?.intOrNull ?: 0, body["Top"]?.jsonPrimitive?.intOrNull ?: 50)
        }
        rest == listOf("classes") && m == "POST" -> reference(newFeed(built, classOptions()))
        rest == listOf("appointments") && m == "POST" -> {
            val typeId = request.json()["SessionTypeId"]?.jsonPrimitive?.intOrNull
            val service = seed.appointmentServices.firstOrNull { it.sourceId == typeId } ?: throw HttpError.notFound("Session type $typeId")
            reference(newFeed(built, service.pricingOptions.filter { id -> seed.pricingOptions.any { it.id == id } }))
        }
        rest.size == 1 && m == "GET" -> {
            val options = built[rest[0]] ?: throw HttpError.notFound("Catalog feed ${rest[0]}")
            page(rest[0], options, request.query["skip"]?.toIntOrNull() ?: 0, request.query["top"]?.toIntOrNull() ?: 50)
        }
        else -> throw HttpError.notFound("${request.method} /sales/sites/${s.joinToString("/")}")
    }
}

/** The options a category filter asks for: a category's class or service options, or the contracts. */
private fun Studio.categoryOptions(filter: String): List<String> {
    if (Regex("HasContract eq true").containsMatchIn(filter)) {
        return seed.pricingOptions.filter { it.subscription }.map { it.id }
    }
    val category = Regex("ServiceCategoryId eq (\\d+)").find(filter)?.groupValues?.get(1)?.toInt()
    val locationId = Regex("UsedAtLocationId eq (\\d+)").find(filter)?.groupValues?.get(1)?.toInt()
    val location = seed.locations.firstOrNull { it.sourceId == locationId }
    return when (category) {
        CLASSES_CATEGORY -> classOptions()
        CONTRACTS_CATEGORY -> seed.pricingOptions.filter { it.subscription }.map { it.id }
        else -> seed.appointmentServices
            .filter { it.categoryId == category && (location == null || location.id in it.locations) }
            .flatMap { it.pricingOptions }
            .distinct()
    }
}

/** The class pricing options on sale one at a time (contracts are sold under their own entry). */
private fun Studio.classOptions(): List<String> =
    seed.pricingOptions.filter { it.appliesTo == "classes" && !it.subscription }.map { it.id }

private fun newFeed(built: MutableMap<String, List<String>>, options: List<String>): String =
    UUID.randomUUID().toString().also { built[it] = options }

private fun reference(id: String): Reply = Reply.ok(buildJsonObject {
    put("CatalogFeedId", id)
    put("ExpiresIn", FEED_EXPIRES_IN)
})

/** Page [skip]..[skip]+[top] of a feed: each option an item, or a contract package for a subscription. */
private fun Studio.page(id: String, options: List<String>, skip: Int, top: Int): Reply {
    val entries = options.mapNotNull { optionId -> seed.pricingOptions.firstOrNull { it.id == optionId } }
    return Reply.ok(buildJsonObject {
        put("CatalogFeedId", id)
        put("Status", "Ready")
        put("ExpiresIn", FEED_EXPIRES_IN)
        put("Skip", skip)
        put("Top", top)
        put("Items", buildJsonArray {
            entries.drop(skip).take(top).forEach { option ->
                addJsonObject {
                    val item = item(option)
                    if (option.subscription) {
                        val contractItem = buildJsonObject {
                            item.forEach { (k, v) -> put(k, v) }
                            putJsonArray("Templates") { addJsonObject { put("Name", "ContractItem"); putJsonObject("Metadata") { put("IsAutoPayItem", "True") } } }
                        }
                        putJsonObject("Package") {
                            put("Id", option.sourceId)
                            put("Name", option.name)
                            put("HasContract", true)
                            putJsonArray("Items") { add(contractItem) }
                            putJsonObject("Pricing") {
                                put("BasePrice", option.price)
                                put("AutopayPrice", option.price)
                            }
                            // a year of autopay payments every durationValue months (weeks, years), renewing
                            putJsonObject("ContractTemplate") {
                                put("Description", option.description)
                                put("StartType", "DateOfPurchase")
                                // bought today: it starts today at the client's home studio (a date, read in the device's zone)
                                put("StartDate", LocalDate.now(ZoneId.of(locations.getValue(seed.client.homeLocationId).timeZoneId)).toString())
                                put("BillingFrequency", option.durationValue)
                                put("BillingFrequencyType", option.durationType.removeSuffix("s"))
                                put("TotalNumberOfBillingCycles", 12)
                                put("IsMonthToMonth", false)
                                put("IsAutoRenewing", true)
                                put("IsContractTextConfigured", true)
                            }
                        }
                    } else {
                        put("Item", item)
                    }
                }
            }
        })
    })
}

private fun item(option: PricingOptionSeed): JsonObject = buildJsonObject {
    put("Id", option.sourceId.toString())
    put("Name", option.name)
    put("SessionCount", option.sessionCount)
    put("Price", option.price)
}
