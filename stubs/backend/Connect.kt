// Stand-in for the app's servers (not app code): the signed-in user's (or a family member's) connect profile
// (User/{userId}/ConnectProfile, from the client's profile), a new e-mail verification link
// (User/{userId}/VerificationLink, accepted) and a client's check-in id at a site
// (sites/{siteId}/clients/{clientId}/checkInId: the client's id at the site), the client's card on file
// (sites/{siteId}/clients/{clientId}/creditCard: the first saved credit card, 204 when none), and the identity gateway's
// account of the signed-in user (account: the users related to them, the client's family members). Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

fun Studio.connect(request: Request, s: List<String>): Reply {
    val session = identity.requireClient(request)
    if (s == listOf("account")) return Reply.ok(buildJsonObject {
        putJsonArray("relatedUsers") {
            seed.client.relatedUsers.forEach { addJsonObject { put("userId", it.userId); put("displayName", it.displayName); put("title", it.title) } }
        }
    })
    if (s[0] == "sites") {
        if (s[1] != seed.site.id && s[1] != seed.site.sourceId.toString()) throw HttpError.notFound("Site ${s[1]}")
        // A family member's client: its own check-in id, the account's card on file.
        val member = family.values.firstOrNull { it.seed.sourceId.toString() == s[3] }
        if (s[3] != seed.client.subscriberId && s[3] != seed.client.sourceId.toString() && member == null) throw HttpError.notFound("Client ${s[3]}")
        if (s[4] == "checkInId") return Reply.ok(buildJsonObject { put("CheckInId", (member?.seed?.sourceId ?: seed.client.sourceId).toString()) })
        val card = seed.client.paymentMethods.firstOrNull { it.type == "CreditCard" } ?: return Reply.noContent()
        return Reply.ok(buildJsonObject {
            put("id", card.id)
            put("lastFour", card.lastFour)
            put("brand", card.cardType)
            put("expirationMonth", card.expirationMonth)
            put("expirationYear", card.expirationYear)
            put("isDefault", true)
            put("clientId", seed.client.subscriberId)
        })
    }
    // A family member's profile: the account's details under the member's name.
    val member = family[s[1]]?.takeIf { s[2] == "ConnectProfile" }
    if (s[1] != session.subject && member == null) throw HttpError.forbidden()
    return when {
        s[2] == "ConnectProfile" && request.method == "GET" -> {
            val profile = profileSnapshot() + (member?.profile ?: emptyMap())
            fun text(key: String) = (profile[key] as? JsonPrimitive)?.content
            Reply.ok(buildJsonObject {
                put("Id", s[1])
                put("Username", seed.client.username)
                put("Firstname", text("FirstName"))
                put("Lastname", text("LastName"))
                put("Address", text("Address"))
                put("City", text("City"))
                put("State", text("State"))
                put("Zip", text("Zip"))
                put("Gender", text("Gender"))
                put("Country", text("Country"))
                put("IsMarketingOptIn", text("IsMarketingOptIn")?.toBooleanStrictOrNull())
                put("MobilePhone", text("MobilePhone"))
                put("Birthday", text("BirthDate"))
            })
        }
        s[2] == "VerificationLink" && request.method == "POST" -> {
            request.header("siteId") ?: throw HttpError.bad("InvalidRequest", "The siteId header is missing")
            Reply.noContent()
        }
        else -> throw HttpError.of(405, "MethodNotAllowed", request.method)
    }
}
