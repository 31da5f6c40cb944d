// Stand-in for the app's servers (not app code): the studio's perks (rewards) program. Written from the app's
// calls (requests/PerkvilleRequest and its requests, network/SubscribeRequest, model/PKV*):
// GET perkville/sites/{siteId}/perks -> PKVGetPerksResponse; GET perkville/sites/{siteId}/balance -> GetBalanceResponse;
// POST perkville/sites/{siteId}/perks/{perkId}/redeem -> PKVRedeemPointsResponse;
// GET perkville/sites/{siteId}/vouchers -> PKVGetVouchersResponse; POST perkville/clients/{clientId}/subscription -> PKVAddClientResponse.
// Every answer is {"success": ..., "errors": [{"code", "message"}]} plus its data; a signed-in client's token is required.
package backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.util.Collections
import java.util.WeakHashMap

/** The perks program as seeded: whether the client has joined, their points, the perks and the vouchers' terms. */
@Serializable
class PerksSeed(
    val joined: Boolean = false,
    val balance: Int = 0,
    val voucherDays: Long = 30,
    val finePrint: String = "",
    val catalog: List<PerkSeed> = emptyList(),
)

/** A perk: [classification] "earn" or "redeem"; only an "active" one can be redeemed. */
@Serializable
class PerkSeed(val id: Long, val title: String, val points: Int, val classification: String, val status: String)

/** A voucher a redeemed perk gave. */
class Voucher(val code: String, val perk: PerkSeed, val expiresOn: LocalDate, var status: String = "unused")

/** The client's standing in the program now. */
class PerksMember(var joined: Boolean, var balance: Int) {
    val vouchers = mutableListOf<Voucher>()
}

private val members: MutableMap<Studio, PerksMember> = Collections.synchronizedMap(WeakHashMap())

/** The client's standing in the perks program (as seeded until the app changes it). */
val Studio.perksMember: PerksMember
    get() = synchronized(this) { members.getOrPut(this) { PerksMember(seed.perks.joined, seed.perks.balance) } }

/** The perks program routes (segments after "perkville"). */
fun Studio.perks(request: Request, s: List<String>): Reply = synchronized(this) {
    identity.requireClient(request)
    val member = perksMember
    val m = request.method
    when {
        s.size >= 3 && s[0] == "sites" && s[1] != seed.site.id && s[1] != seed.site.sourceId.toString() ->
            throw HttpError.notFound("Site ${s[1]}")
        s.size == 3 && s[0] == "sites" && s[2] == "perks" && m == "GET" -> perksReply {
            putJsonArray("perks") { seed.perks.catalog.forEach { addJsonObject { perk(it) } } }
        }
        s.size == 3 && s[0] == "sites" && s[2] == "balance" && m == "GET" -> perksReply {
            putJsonObject("entity") {
                val profile = seed.client.profile
                put("firstName", profile.string("FirstName"))
                put("lastName", profile.string("LastName"))
                put("email", profile.string("Email"))
                put("balance", member.balance)
                put("status", if (member.joined) "active" else "inactive")
            }
        }
        s.size == 5 && s[0] == "sites" && s[2] == "perks" && s[4] == "redeem" && m == "POST" -> redeem(member, s[3])
        s.size == 3 && s[0] == "sites" && s[2] == "vouchers" && m == "GET" -> perksReply {
            val location = seed.locations.first { it.id == seed.client.homeLocationId }
            putJsonArray("expanded") {
                member.vouchers.forEach { voucher ->
                    addJsonObject {
                        put("voucherCode", voucher.code)
                        put("perkTitle", voucher.perk.title)
                        put("locationName", location.name)
                        put("expiresOn", voucher.expiresOn.toString())
                        put("voucherStatus", voucher.status)
                        put("finePrint", seed.perks.finePrint)
                    }
                }
            }
        }
        s.size == 3 && s[0] == "clients" && s[2] == "subscription" && m == "POST" -> {
            if (s[1] != seed.client.subscriberId) throw HttpError.notFound("Client ${s[1]}")
            if (member.joined) {
                perksError("AlreadySubscribed", "You are already in the rewards program.")
            } else {
                member.joined = true
                perksReply { }
            }
        }
        else -> throw HttpError.notFound("${request.method} /perkville/${s.joinToString("/")}")
    }
}

/** Spends the member's points on perk [perkId]: only a joined member, an active redeem perk and enough points. */
private fun Studio.redeem(member: PerksMember, perkId: String): Reply {
    val perk = seed.perks.catalog.firstOrNull { it.id.toString() == perkId && it.classification == "redeem" }
        ?: throw HttpError.notFound("Perk $perkId")
    return when {
        !member.joined -> perksError("NotSubscribed", "Join the rewards program to redeem perks.")
        perk.status != "active" -> perksError("PerkUnavailable", "This perk is no longer offered.")
        member.balance < perk.points -> perksError("NotEnoughPoints", "Not enough points for ${perk.title}.")
        else -> {
            member.balance -= perk.points
            val code = (100000 + member.vouchers.size + 1).toString() + perk.id
            member.vouchers += Voucher(code, perk, LocalDate.now().plusDays(seed.perks.voucherDays))
            perksReply { }
        }
    }
}

private fun JsonObjectBuilder.perk(perk: PerkSeed) {
    put("id", perk.id)
    put("title", perk.title)
    put("points", perk.points)
    put("classification", perk.classification)
    put("status", perk.status)
}

private fun perksReply(body: JsonObjectBuilder.() -> Unit): Reply = Reply.ok(buildJsonObject {
    put("success", true)
    putJsonArray("errors") { }
    body()
})

private fun perksError(code: String, message: String): Reply = Reply.ok(buildJsonObject {
    put("success", false)
    putJsonArray("errors") { addJsonObject { put("code", code); put("message", message) } }
})
