// Stand-in for the app's servers (not app code): the shape of the one data file, backend/studio.json, that
// the local backend server (StudioServer) is seeded from at start. Written from the app's calls.
package backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** One studio: a site with its locations, staff, schedule, services, catalog and one client account. */
@Serializable
class StudioSeed(
    val site: SiteSeed,
    val locations: List<LocationSeed>,
    val staff: List<StaffSeed>,
    val classes: List<ClassSeed>,
    val enrollments: List<EnrollmentSeed>,
    val appointmentServices: List<ServiceSeed>,
    val addOns: List<AddOnSeed>,
    val bookableTimes: List<BookableTimesSeed>,
    val pricingOptions: List<PricingOptionSeed>,
    val packages: List<PackageSeed>,
    val promoCodes: List<PromoCodeSeed>,
    val giftCards: List<GiftCardSeed>,
    val apiUsers: List<ApiUserSeed>,
    val client: ClientSeed,
    /** The owner's app settings the WAP check answers with (the site is the owner). */
    val wapSettings: JsonObject = JsonObject(emptyMap()),
    /** Members' reviews of visits, per location. */
    val reviews: List<ReviewSeed> = emptyList(),
    /** The studio's on-demand videos. */
    val videos: List<VideoSeed> = emptyList(),
    /** The studio's perks program: its perks and the client's standing in it (Perks.kt). */
    val perks: PerksSeed = PerksSeed(),
    /** What the gyms' Home shows besides the visits: the studio's message and its promo groups (Home.kt). */
    val home: HomeSeed = HomeSeed(),
) {
    companion object {
        /** Class-path location of the data file. */
        const val RESOURCE = "/backend/studio.json"

        private val json = Json { ignoreUnknownKeys = true }

        fun parse(text: String): StudioSeed = json.decodeFromString(serializer(), text)

        /** Reads the data file shipped beside the server. */
        fun load(): StudioSeed {
            val stream = StudioSeed::class.java.getResourceAsStream(RESOURCE)
                ?: error("Data file $RESOURCE is not on the class path")
            return parse(stream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        }
    }
}

@Serializable
class SiteSeed(
    val id: String, val sourceId: Int, val businessId: String, val name: String,
    /** The site's liability release: its text and whether app clients must sign it. */
    val liabilityReleaseText: String = "", val liabilityReleaseRequired: Boolean = false,
    /** The client profile fields the site requires, by name ("City", "BirthDate", ...). */
    val requiredClientFields: List<String> = emptyList(),
    /** The "how did you hear about us" answers the site offers. */
    val clientReferralTypes: List<String> = emptyList(),
    /** The gender options a client can pick at the site. */
    val genderOptions: List<String> = emptyList(),
    /** The site's language tag ("en-US") and country code ("US"), which its named settings give. */
    val locale: String = "", val country: String = "",
)

@Serializable
class LocationSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val policyText: String,
    val currencyCode: String,
    val currencySymbol: String,
    val timeZoneId: String,
    val taxRate: Double,
    val address: String = "",
    val city: String = "",
    val state: String = "",
    val country: String = "",
    val phone: String = "",
    /** The location's e-mail address, where its clients' mail (and the app's feedback) goes. */
    val email: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    /** The hours before a visit's start in which cancelling it is a late cancel. */
    val lateCancelWindowHours: Int = 0,
    /** Whether clients may join the waitlist of a full class there. */
    val allowWaitlist: Boolean = false,
    /** Whether clients check in from the app there, the app offers the owner's other locations, and its support page. */
    val checkInEnabled: Boolean = false,
    val multiLocationEnabled: Boolean = false,
    val supportUrl: String = "",
)

@Serializable
class StaffSeed(
    val id: String,
    val sourceId: Int,
    val displayLabel: String,
    val gender: String,
    val bio: String,
    val locations: List<String>,
)

/** A class that meets once a week on [day] at [start] (local time of its location). */
@Serializable
class ClassSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val locationId: String,
    val staffId: String,
    val day: String,
    val start: String,
    val durationMinutes: Int,
    val capacity: Int,
    /** Spots held by other clients of the studio. */
    val othersBooked: Int,
    val waitlistCapacity: Int,
    val description: String = "",
)

@Serializable
class EnrollmentScheduleSeed(val name: String, val startDateTime: String, val endDateTime: String)

/** A course or workshop: one booking covers all its [schedules]. */
@Serializable
class EnrollmentSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val locationId: String,
    val staffId: String,
    val capacity: Int,
    val othersBooked: Int,
    val schedules: List<EnrollmentScheduleSeed>,
)

@Serializable
class CancellationSeed(
    val earlyCancelOffsetMinutes: Int,
    val consumerCancellationEnabled: Boolean,
    val lateCancelCharges: Double,
    val noShowCharges: Double,
)

@Serializable
class ServiceSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val description: String,
    val durationMinutes: Int,
    val serviceGroupId: String,
    val serviceGroupLabel: String,
    val categoryId: Int,
    val categoryName: String,
    val staffIds: List<String>,
    val locations: List<String>,
    val addOns: List<String>,
    val pricingOptions: List<String>,
    val cancellation: CancellationSeed,
)

@Serializable
class AddOnSeed(
    val id: String,
    val name: String,
    val description: String,
    val durationMinutes: Int,
    val price: Double,
    val creditCost: Int,
    val staffIds: List<String>,
)

/** The appointment times a staff member offers at a location, on each of [days]. */
@Serializable
class BookableTimesSeed(val staffId: String, val locationId: String, val days: List<String>, val times: List<String>)

@Serializable
class PricingOptionSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val description: String,
    val price: Double,
    /** Sessions it grants; 0 means unlimited for its duration. */
    val sessionCount: Int,
    val durationType: String,
    val durationValue: Int,
    /** "classes", or the id of the appointment service it pays for. */
    val appliesTo: String,
    val subscription: Boolean = false,
)

@Serializable
class PackageSeed(
    val id: String,
    val sourceId: Int,
    val name: String,
    val description: String,
    val price: Double,
    /** Pricing options the package grants, one pass each. */
    val contents: List<String>,
)

/** [type] is "Percent" (of the cart's subtotal) or "Amount" (in the location's currency). */
@Serializable
class PromoCodeSeed(val id: String, val code: String, val type: String, val value: Double)

@Serializable
class GiftCardSeed(val id: String, val code: String, val balance: Double, val purchasedInStore: Boolean = false)

@Serializable
class ApiUserSeed(val username: String, val password: String)

@Serializable
class PassSeed(
    val id: String,
    val pricingOptionId: String,
    val name: String,
    val activeDate: String,
    val expirationDate: String,
    val sessionCount: Int,
    val remainingSessionCount: Int,
)

@Serializable
class PaymentMethodSeed(
    val id: String,
    val type: String,
    val cardType: String,
    val lastFour: String,
    val expirationMonth: Int,
    val expirationYear: Int,
)

@Serializable
class PurchaseSeed(
    val transactionId: Long,
    val item: String,
    val saleDateTime: String,
    val price: Double,
    val paymentAmount: Double,
)

@Serializable
class VisitSeed(
    val id: String,
    val name: String,
    val locationId: String,
    val staffId: String,
    val startDateTime: String,
    val passId: String? = null,
    /** The metrics recorded in the class, as the metrics API sends them (Metrics.kt); none when absent. */
    val metrics: JsonObject? = null,
)

/** The one client account: its sign-in, its profile (user profile fields by their wire names) and wallet. */
@Serializable
class ClientSeed(
    val userId: String,
    val subscriberId: String,
    val sourceId: Int,
    val homeLocationId: String,
    val username: String,
    val password: String,
    val profile: JsonObject,
    val accountCredit: Double,
    val passes: List<PassSeed>,
    val paymentMethods: List<PaymentMethodSeed>,
    val purchaseHistory: List<PurchaseSeed>,
    val visits: List<VisitSeed>,
    /** The account's family members (its related users at the identity gateway). */
    val relatedUsers: List<RelatedUserSeed> = emptyList(),
)

/** A family member of the client: its identity user, its own client id at the studio ([sourceId]) and its passes. */
@Serializable
class RelatedUserSeed(val userId: String, val sourceId: Int, val displayName: String, val title: String = "", val passes: List<PassSeed> = emptyList())

/** A member's review of a visit at [locationId]: stars, text and the business's [reply], if any. */
@Serializable
class ReviewSeed(
    val id: Long,
    val locationId: String,
    val visitId: Long,
    val visitName: String,
    val staffId: String,
    val stars: Int,
    val text: String,
    val createdDate: String,
    val firstName: String,
    val lastName: String,
    val upVotes: Int = 0,
    val reply: String? = null,
)

/** An on-demand video taught by [staffId], [durationInSeconds] long, playing from [playbackUrl]. */
@Serializable
class VideoSeed(
    val id: String,
    val title: String,
    val staffId: String,
    val category: String,
    val durationInSeconds: Long,
    val playbackUrl: String,
)
