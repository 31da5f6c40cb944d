// Stand-in for the app's servers (not app code): the in-memory studio behind the local backend server, seeded
// from backend/studio.json, and the routes of the user, enrollment, class, subscriber, review, appointment
// catalog, standard-id and billing calls. Carts are in Carts. Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The studio's data and rules. Every change happens under this object's lock. Times are local times of the
 * location, written as "yyyy-MM-dd'T'HH:mm:ss".
 */
class Studio(val seed: StudioSeed) {
    val identity = Identity(this)
    val carts = Carts(this)
    val ftc = Ftc(this)

    val locations = seed.locations.associateBy { it.id }
    val staff = seed.staff.associateBy { it.id }
    val services = seed.appointmentServices.associateBy { it.id }
    val addOns = seed.addOns.associateBy { it.id }
    val pricingOptions = seed.pricingOptions.associateBy { it.id }
    val packages = seed.packages.associateBy { it.id }

    private val ids = AtomicLong(1000)

    /** A new id with [prefix], unique in this process. */
    fun newId(prefix: String) = "$prefix-${ids.incrementAndGet()}"

    // ---- the client's account: profile and wallet --------------------------------------------------------

    private val profile = LinkedHashMap<String, JsonElement>(seed.client.profile)
    var accountCredit: Double = seed.client.accountCredit
    val giftCardBalances = seed.giftCards.associate { it.id to it.balance }.toMutableMap()
    val passes: MutableList<Pass> = seed.client.passes.map(::pass).toMutableList()
    val purchases: MutableList<PurchaseSeed> = seed.client.purchaseHistory.toMutableList()
    val visits: MutableList<VisitSeed> = seed.client.visits.toMutableList()
    private val transactionIds = AtomicLong(seed.client.purchaseHistory.maxOfOrNull { it.transactionId } ?: 880000)
    val abuseReports = mutableListOf<JsonObject>()

    fun newTransactionId(): Long = transactionIds.incrementAndGet()

    private fun pass(it: PassSeed) = Pass(it.id, it.pricingOptionId, it.name, it.activeDate, it.expirationDate, it.sessionCount, it.remainingSessionCount)

    /** A family member's own account at the studio (its client id is [RelatedUserSeed.sourceId]): what it holds, bought and booked. */
    inner class Member(val seed: RelatedUserSeed) {
        val passes: MutableList<Pass> = seed.passes.map(::pass).toMutableList()
        val purchases = mutableListOf<PurchaseSeed>()
        val visits = mutableListOf<VisitSeed>()
        val profile: Map<String, JsonElement> = mapOf(
            "Id" to JsonPrimitive(seed.sourceId.toString()),
            "FirstName" to JsonPrimitive(seed.displayName.substringBefore(' ')),
            "LastName" to JsonPrimitive(seed.displayName.substringAfter(' ')),
        )
    }

    /** The client's family members by their identity user id, which the app names them by when it acts for them. */
    val family = seed.client.relatedUsers.associate { it.userId to Member(it) }

    fun passesOf(userId: String) = family[userId]?.passes ?: passes

    private fun visitsOf(userId: String) = family[userId]?.visits ?: visits

    /** A pass the client holds; [remainingSessionCount] counts down as sessions are booked (0 sessions: unlimited). */
    class Pass(
        val id: String,
        val pricingOptionId: String,
        val name: String,
        val activeDate: String,
        val expirationDate: String,
        val sessionCount: Int,
        var remainingSessionCount: Int,
    ) {
        val unlimited: Boolean get() = sessionCount == 0
        val usable: Boolean get() = unlimited || remainingSessionCount > 0
    }

    @Synchronized
    fun profileSnapshot(): Map<String, JsonElement> = LinkedHashMap(profile)

    // ---- classes and enrollments: capacity and waitlist -----------------------------------------------------

    /** Who holds a spot or waits for one in a class or an enrollment; others of the studio are counted only. */
    inner class Roster(val id: String, val name: String, val locationId: String, val capacity: Int, val othersBooked: Int, val waitlistCapacity: Int) {
        val booked = mutableListOf<String>()
        val waitlist = mutableListOf<String>()
        /** The pass each booked client used, to give the session back on cancel. */
        val passUsed = mutableMapOf<String, String>()
        val spotsTaken: Int get() = othersBooked + booked.size
        val spotsLeft: Int get() = (capacity - spotsTaken).coerceAtLeast(0)
    }

    val classRosters = seed.classes.associate { it.id to Roster(it.id, it.name, it.locationId, it.capacity, it.othersBooked, it.waitlistCapacity) }
    /** The rosters of a class's later meetings that a recurring sign-up booked, by "classId@date" (see ClassSeries). */
    val seriesRosters = mutableMapOf<String, Roster>()
    val enrollmentRosters = seed.enrollments.associate { it.id to Roster(it.id, it.name, it.locationId, it.capacity, it.othersBooked, Int.MAX_VALUE) }

    /** A class pass that can pay for one more session, if the client (or the family member [userId]) holds one. */
    private fun usableClassPass(userId: String): Pass? =
        passesOf(userId).firstOrNull { pass -> pricingOptions[pass.pricingOptionId]?.appliesTo == "classes" && pass.usable }

    /**
     * Books the client into [roster]: takes a spot (paid with a class pass) while one is left, else joins the
     * waitlist. Returns true for a spot, false for the waitlist.
     */
    @Synchronized
    fun book(roster: Roster, userId: String, startDateTime: String, staffId: String): Boolean {
        if (userId in roster.booked || userId in roster.waitlist) {
            throw HttpError.conflict("AlreadyBooked", "You are already signed up for ${roster.name}")
        }
        if (roster.spotsLeft == 0) {
            if (roster.waitlist.size >= roster.waitlistCapacity) throw HttpError.conflict("WaitlistFull", "The waitlist of ${roster.name} is full")
            roster.waitlist += userId
            waitlistVisits += VisitSeed(visitId(roster, userId), roster.name, roster.locationId, staffId, startDateTime)
            return false
        }
        takeSpot(roster, userId, startDateTime, staffId)
        return true
    }

    private fun takeSpot(roster: Roster, userId: String, startDateTime: String, staffId: String) {
        val pass = usableClassPass(userId)
            ?: throw HttpError.bad("NoPricingOption", "You do not have a pricing option that covers ${roster.name}")
        if (!pass.unlimited) pass.remainingSessionCount--
        roster.booked += userId
        roster.passUsed[userId] = pass.id
        waitlistVisits.removeAll { it.id == visitId(roster, userId) }
        visitsOf(userId) += VisitSeed(visitId(roster, userId), roster.name, roster.locationId, staffId, startDateTime, pass.id)
    }

    /**
     * Takes the client off [roster]: a held spot is freed (its session goes back to the pass) and the first
     * client waiting takes it; a waitlist place is simply left.
     */
    @Synchronized
    fun cancel(roster: Roster, userId: String, startDateTime: String, staffId: String) {
        if (roster.waitlist.remove(userId)) {
            waitlistVisits.removeAll { it.id == visitId(roster, userId) }
            return
        }
        if (!roster.booked.remove(userId)) throw HttpError.notFound("A booking of ${roster.name}")
        roster.passUsed.remove(userId)?.let { passId -> passesOf(userId).firstOrNull { it.id == passId } }
            ?.let { if (!it.unlimited) it.remainingSessionCount++ }
        visitsOf(userId).removeAll { it.id == visitId(roster, userId) }
        while (roster.spotsLeft > 0 && roster.waitlist.isNotEmpty()) {
            val next = roster.waitlist.removeAt(0)
            try {
                takeSpot(roster, next, startDateTime, staffId)
            } catch (e: HttpError) {
                // A waiting client who can no longer pay loses the waitlist place.
            }
        }
    }

    private fun visitId(roster: Roster, userId: String) = "visit-${roster.id}-$userId"

    /** The client's waitlist places, as visits of the class or enrollment they wait for. */
    val waitlistVisits = mutableListOf<VisitSeed>()

    /** Each location's late-cancel window (hours before a visit's start), as seeded. */
    val lateCancelWindowHours = seed.locations.associate { it.id to it.lateCancelWindowHours }.toMutableMap()

    /** The date and time the weekly class [cls] next meets (today included), in its location's zone. */
    fun nextOccurrence(cls: ClassSeed): LocalDateTime {
        val zone = ZoneId.of(locations.getValue(cls.locationId).timeZoneId)
        val now = LocalDateTime.now(zone)
        val time = LocalTime.parse(cls.start)
        var date = now.toLocalDate()
        while (date.dayOfWeek != DayOfWeek.valueOf(cls.day) || LocalDateTime.of(date, time) <= now) date = date.plusDays(1)
        return LocalDateTime.of(date, time)
    }

    /** The meetings of the weekly class [cls] from [from] until [until] (excluded) that are still ahead. */
    fun meetings(cls: ClassSeed, from: LocalDateTime, until: LocalDateTime): List<LocalDateTime> =
        generateSequence(nextOccurrence(cls)) { it.plusWeeks(1) }.takeWhile { it < until }.filter { it >= from }.toList()

    /** The id the app knows the meeting of [cls] at [start] by: the class's source id for its next meeting, then one per week after. */
    fun meetingId(cls: ClassSeed, start: LocalDateTime): Long {
        val week = ChronoUnit.WEEKS.between(nextOccurrence(cls).toLocalDate(), start.toLocalDate())
        return if (week == 0L) cls.sourceId.toLong() else cls.sourceId * 1000L + week
    }

    /** The roster of the meeting of [cls] at [start]: the class's own roster for its next meeting, one per later date. */
    fun meetingRoster(cls: ClassSeed, start: LocalDateTime): Roster =
        if (start == nextOccurrence(cls)) classRosters.getValue(cls.id)
        else seriesRosters.getOrPut("${cls.id}@${start.toLocalDate()}") {
            Roster("${cls.id}@${start.toLocalDate()}", cls.name, cls.locationId, cls.capacity, cls.othersBooked, cls.waitlistCapacity)
        }

    /**
     * The class and start of the meeting [id] names: the class's id or source id (its next meeting), a visit or waitlist
     * place of the client's or a family member's to it (as Home's visits name their class; a seeded past visit by its
     * class's name and location), or a later meeting's id.
     */
    fun findMeeting(id: String?): Pair<ClassSeed, LocalDateTime> {
        seed.classes.firstOrNull { it.id == id || it.sourceId.toString() == id }?.let { return it to nextOccurrence(it) }
        (visits + family.values.flatMap { it.visits } + waitlistVisits).firstOrNull { visitNumber(it).toString() == id }?.let { visit ->
            seed.classes.firstOrNull { visit.id.startsWith("visit-${it.id}-") || visit.id.startsWith("visit-${it.id}@") ||
                (it.name == visit.name && it.locationId == visit.locationId) }
                ?.let { return it to LocalDateTime.parse(visit.startDateTime) }
        }
        val number = id?.toLongOrNull() ?: throw HttpError.notFound("Class $id")
        val cls = seed.classes.firstOrNull { it.sourceId.toLong() == number / 1000 && number % 1000 > 0 } ?: throw HttpError.notFound("Class $id")
        return cls to nextOccurrence(cls).plusWeeks(number % 1000)
    }

    // ---- appointments: bookable times ---------------------------------------------------------------------

    /** Slots already booked, as "staffId|locationId|start". */
    val takenSlots = mutableSetOf<String>()

    fun slotKey(staffId: String, locationId: String, start: LocalDateTime) = "$staffId|$locationId|${start.format(TIME)}"

    /** The free start times [staffId] offers at [locationId] in the coming 14 days, for a service. */
    @Synchronized
    fun freeSlots(staffId: String, locationId: String): List<LocalDateTime> {
        val zone = ZoneId.of(locations.getValue(locationId).timeZoneId)
        val now = LocalDateTime.now(zone)
        val today = LocalDate.now(zone)
        return seed.bookableTimes.filter { it.staffId == staffId && it.locationId == locationId }.flatMap { offer ->
            (0L until 14L).map { today.plusDays(it) }
                .filter { date -> date.dayOfWeek.name in offer.days }
                .flatMap { date -> offer.times.map { LocalDateTime.of(date, LocalTime.parse(it)) } }
        }.filter { it > now && slotKey(staffId, locationId, it) !in takenSlots }.sorted()
    }

    // ---- routes ---------------------------------------------------------------------------------------------

    fun route(request: Request): Reply {
        val s = request.segments
        val m = request.method
        return when {
            s == listOf("connect", "token") && m == "POST" -> identity.grant(request)
            s.firstOrNull() == "consumer-platform" -> consumerPlatform(request, s.drop(1))
            s.firstOrNull() == "ftc" -> ftc.route(request, s.drop(1))
            s.firstOrNull() == "notifications" -> notifications(request, s.drop(1))
            s.firstOrNull() == "perkville" -> perks(request, s.drop(1))
            (s.firstOrNull() == "classes" && s.size in 2..3) || s == listOf("enrollments") || (s.size == 5 && s[0] == "User" && s[2] == "Visits" && s[4] == "Waitlist") -> booking(request)
            (s.size == 4 && s[0] == "wap" && s[1] == "promoGroups") || s.firstOrNull() == "pick-a-spot" -> home(request, s)
            s.firstOrNull() == "wap" -> wap(request, s.drop(1))
            s.size == 5 && s[0] == "sites" && s[2] == "clients" && s[4] == "liabilityWaiver" -> liabilityWaiver(request, s[1], s[3])
            s.firstOrNull().equals("User", ignoreCase = true) && s.size >= 3 && s[2] in setOf("PaymentMethods", "AccountBalance") -> wallet(request, s[1], s.drop(2))
            (s.size == 3 && s[0].equals("User", ignoreCase = true) && s[2] in setOf("ConnectProfile", "VerificationLink")) || (s.size == 5 && s[0] == "sites" && s[2] == "clients" && s[4] in setOf("checkInId", "creditCard") && m == "GET") || (s == listOf("account") && m == "GET") -> connect(request, s)
            s.size == 3 && s[0].equals("User", ignoreCase = true) && s[2] == "Sites" && m == "GET" -> userSites(request, s[1])
            s.size == 4 && s[0] == "user" && s[2] == "businessLinks" && m == "PUT" -> businessLink(request, s[1], s[3])
            s.size == 3 && s[0] == "sites" && s[2] in setOf("liabilityRelease", "requiredClientFields", "clientReferralTypes", "genderOptions", "settings") && m == "GET" -> siteClientSettings(request, s[1], s[2])
            s.firstOrNull() == "worldregions" && s.getOrNull(1) == "countries" && m == "GET" -> worldRegions(s.drop(1))
            s.firstOrNull().equals("User", ignoreCase = true) && s.size >= 3 -> user(request, s)
            s.size == 3 && s[0].equals("Enrollment", ignoreCase = true) && s[2].equals("Schedule", ignoreCase = true) && m == "GET" ->
                enrollmentSchedule(request, s[1])
            s.size == 1 && s[0] == "classes" && m == "GET" -> classSchedule(request)
            s.size == 4 && s[0] == "subscribers" && s[1] == "sites" && s[3] == "info" && m == "GET" -> subscriberInfo(request, s[2])
            s.size == 7 && s[0] == "subscribers" && s[1] == "sites" && s[3] == "clients" && s[5] == "visits" && m == "DELETE" -> cancelClientVisit(s[2], s[4], s[6])
            s.size >= 6 && s[0] == "subscribers" && s[1] == "sites" && s[3] == "clients" && s[5] == "visits" -> clientVisits(request, s[2], s[4], s.drop(6))
            s.size == 6 && s[0] == "subscribers" && s[1] == "sites" && s[3] == "clients" && s[5] == "locations" && m == "GET" ->
                clientLocations(s[2], s[4])
            s == listOf("reviews", "abuse-reports") && m == "POST" -> abuseReport(request)
            s == listOf("links") && m == "POST" -> shortLink(request)
            s.size == 5 && s[0] == "sites" && s[2] == "locations" && s[4] == "reviews" && m == "GET" -> locationReviews(request, s[1], s[3])
            s.size == 5 && s[0] == "sites" && s[2] == "locations" && s[4] == "reviews" && m == "POST" -> postReview(request, s[1], s[3])
            s.size in 4..5 && s[0] == "sites" && s[2] == "reviews" -> reviewDetails(request, s[1], s.drop(3))
            s.size == 3 && s[0] == "virtual-wellness" && s[1] == "videos" && m == "GET" -> video(s[2])
            s.firstOrNull() == "virtual-wellness" && s.getOrNull(1) in setOf("categories", "new-videos") && m == "GET" -> when { s[1] == "new-videos" -> newVideos(); s.size == 2 -> videoCategories(request); else -> videoCategory(s[2]) }
            s.firstOrNull() == "appointments" && s.getOrNull(1) == "sites" -> siteAppointments(request, s.drop(1))
            s.size == 4 && s[0] == "v2" && s[1] == "clients" && s[3] == "appointments" && m == "GET" -> clientAppointmentsWithMetrics(request, s[2])
            s.firstOrNull() == "staff" && s.getOrNull(1) == "sites" -> siteStaff(request, s.drop(1))
            s.size == 3 && s[0] == "billing" && s[1] == "payment_intents" && m == "GET" -> carts.paymentIntent(s[2])
            s.size == 3 && s[0] == "gyms" && s[2] == "serviceCategories" && m == "GET" -> serviceCategories(s[1])
            s == listOf("sales", "billingInfo") && m == "GET" -> billingInfo(request)
            s.size >= 4 && s[0] == "sales" && s[1] == "sites" && ((s.size == 4 && s[3] == "paymentConfiguration") || (s[3] == "clients" && s.getOrNull(5) in setOf("cart", "paymentMethods"))) -> salesCart(request, s.drop(2))
            s.size >= 5 && s[0] == "sales" && s[1] == "sites" && s[3] == "clients" && ((s.size == 5 && s[4] == "me") || s.getOrNull(5) == "catalogFeeds") -> posCatalog(request, s.drop(2))
            else -> throw HttpError.notFound("${request.method} /${s.joinToString("/")}")
        }
    }

    private fun consumerPlatform(request: Request, s: List<String>): Reply {
        val m = request.method
        return when {
            s.firstOrNull() == "carts" -> carts.route(request, s.drop(1))
            s.size == 4 && s[0] == "appointments" && s[1] == "businesses" && s[3] == "services" && m == "GET" -> appointmentServices(s[2])
            s.size == 6 && s[0] == "appointments" && s[1] == "locations" && s[3] == "services" && m == "GET" -> when (s[5]) {
                "addOns" -> appointmentAddOns(s[2], s[4])
                "staff" -> appointmentStaff(s[2], s[4])
                "bookableTimes" -> bookableTimes(request, s[2], s[4])
                else -> throw HttpError.notFound(s[5])
            }
            s.size == 4 && s[0] == "appointments" && s[1] == "services" && s[3] == "pricingOptions" && m == "GET" && s[2] in addOns -> addOnPricingOptions(s[2])
            s.size == 4 && s[0] == "appointments" && s[1] == "services" && s[3] == "pricingOptions" && m == "GET" -> servicePricingOptions(s[2])
            s.size == 6 && s[0] == "standardId" && s[1] == "encode" && m == "GET" -> encodeStandardId(s[2], s[3], s[4], s[5])
            else -> throw HttpError.notFound("${request.method} /consumer-platform/${s.joinToString("/")}")
        }
    }

    /**
     * User/{userId}/... : the signed-in client's own profile, enrollments, classes, purchases and passes. The
     * client books enrollments and classes for a family member of theirs under the member's id, and reads the
     * member's profile (the account's contact details under the member's client id and name), purchases and passes there.
     */
    private fun user(request: Request, s: List<String>): Reply {
        val session = identity.requireClient(request)
        val forMember = s[1] in family && (s[2].lowercase() in setOf("enrollments", "classes", "purchasehistory", "passes") ||
            (s[2].equals("Subscriber", ignoreCase = true) && request.method == "GET"))
        if (s[1] != session.subject && !forMember) throw HttpError.forbidden()
        request.header("siteId")?.let { if (it != seed.site.id && it != seed.site.sourceId.toString()) throw HttpError.notFound("Site $it") }
        val m = request.method
        return when {
            s.size == 4 && s[2].equals("Subscriber", ignoreCase = true) -> {
                if (s[3] != seed.client.subscriberId && s[3] != seed.site.id && s[3] != seed.site.sourceId.toString()) throw HttpError.notFound("Subscriber ${s[3]}")
                when (m) {
                    "GET" -> Reply.ok(JsonObject(profileSnapshot() + (family[s[1]]?.profile ?: emptyMap())))
                    "PUT" -> updateProfile(request.json())
                    else -> throw HttpError.of(405, "MethodNotAllowed", m)
                }
            }
            s.size == 3 && s[2].equals("Enrollments", ignoreCase = true) && m == "POST" -> {
                val enrollment = findEnrollment(request.json().string("ClassScheduleId"))
                val spot = book(enrollmentRosters.getValue(enrollment.id), s[1], enrollment.schedules.first().startDateTime, enrollment.staffId)
                Reply(if (spot) 201 else 202, bookingBody(enrollmentRosters.getValue(enrollment.id), s[1]))
            }
            s.size == 4 && s[2].equals("Enrollments", ignoreCase = true) && m == "DELETE" -> {
                val enrollment = findEnrollment(s[3])
                cancel(enrollmentRosters.getValue(enrollment.id), s[1], enrollment.schedules.first().startDateTime, enrollment.staffId)
                Reply.ok(bookingBody(enrollmentRosters.getValue(enrollment.id), s[1]))
            }
            s.size == 3 && s[2].equals("Classes", ignoreCase = true) && m == "POST" -> {
                val (cls, start) = findMeeting(request.json().string("ClassId"))
                val spot = book(meetingRoster(cls, start), s[1], start.format(TIME), cls.staffId)
                Reply(if (spot) 201 else 202, bookingBody(meetingRoster(cls, start), s[1]))
            }
            s.size == 4 && s[2].equals("Classes", ignoreCase = true) && m == "DELETE" -> {
                // The id is the client's visit (as the schedule's cancel sends it) or the class's meeting.
                val (cls, start) = findMeeting(s[3])
                cancel(meetingRoster(cls, start), s[1], start.format(TIME), cls.staffId)
                Reply.ok(bookingBody(meetingRoster(cls, start), s[1]))
            }
            s.size == 3 && s[2].equals("PurchaseHistory", ignoreCase = true) && m == "GET" -> purchaseHistory(request, s[1])
            s.size == 3 && s[2] == "Passes" && m == "GET" -> userPasses(request, s[1])
            s.size == 5 && s[2] == "ClassSchedules" && s[4] == "Classes" && m == "POST" -> addToClassSeries(request, session.subject, s[3])
            else -> throw HttpError.notFound("${request.method} /${s.joinToString("/")}")
        }
    }

    /** Stores the fields the update carries (absent or null fields keep their value) and answers 204. */
    @Synchronized
    private fun updateProfile(body: JsonObject): Reply {
        body["Id"]?.jsonPrimitive?.contentOrNull?.let {
            if (it != seed.client.subscriberId) throw HttpError.bad("InvalidRequest", "The profile id does not match")
        }
        body["Email"]?.jsonPrimitive?.contentOrNull?.let {
            if (!EMAIL.matches(it)) throw HttpError.bad("InvalidEmail", "$it is not a valid email address")
        }
        for ((name, value) in body) {
            if (value !is JsonNull && name != "Id") profile[name] = value
        }
        return Reply.noContent()
    }

    private fun bookingBody(roster: Roster, userId: String) = buildJsonObject {
        put("Id", roster.id)
        put("Name", roster.name)
        put("Capacity", roster.capacity)
        put("SpotsTaken", roster.spotsTaken)
        put("SpotsLeft", roster.spotsLeft)
        put("WaitlistSize", roster.waitlist.size)
        put("IsBooked", userId in roster.booked)
        put("IsWaitlisted", userId in roster.waitlist)
    }

    private fun findEnrollment(id: String?): EnrollmentSeed =
        seed.enrollments.firstOrNull { it.id == id || it.sourceId.toString() == id } ?: throw HttpError.notFound("Enrollment $id")

    /** Enrollment/{id}/Schedule: the sessions the enrollment runs on, with its spots. */
    @Synchronized
    private fun enrollmentSchedule(request: Request, id: String): Reply {
        request.header("siteId")?.let { if (it != seed.site.id && it != seed.site.sourceId.toString()) throw HttpError.notFound("Site $it") }
        val enrollment = findEnrollment(id)
        val roster = enrollmentRosters.getValue(enrollment.id)
        val zone = ZoneId.of(locations.getValue(enrollment.locationId).timeZoneId)
        val now = LocalDateTime.now(zone)
        return Reply.ok(buildJsonObject {
            putJsonArray("Schedules") {
                enrollment.schedules.forEach { schedule ->
                    addJsonObject {
                        put("Name", schedule.name)
                        put("StartDateTime", schedule.startDateTime)
                        put("EndDateTime", schedule.endDateTime)
                        put("IsActive", LocalDateTime.parse(schedule.endDateTime) > now)
                    }
                }
            }
            put("Capacity", roster.capacity)
            put("SpotsTaken", roster.spotsTaken)
            put("SpotsLeft", roster.spotsLeft)
            put("WaitlistSize", roster.waitlist.size)
        })
    }

    /**
     * classes?locationId=&startDate=&endDate=: the meetings still ahead from the start to the end (each class's next
     * meeting when not given) with their spots, and the caller's own booking when signed in.
     */
    @Synchronized
    private fun classSchedule(request: Request): Reply {
        val userId = identity.session(request)?.takeIf { it.isClient }?.subject
        val locationId = request.query["locationId"]
        val from = request.query["startDate"]?.let(::parseTime) ?: LocalDateTime.MIN
        return Reply.ok(buildJsonArray {
            seed.classes.filter { locationId == null || it.locationId == locationId || locations[it.locationId]?.sourceId?.toString() == locationId }
                .flatMap { cls -> meetings(cls, from, request.query["endDate"]?.let(::parseTime) ?: nextOccurrence(cls).plusWeeks(1)).map { cls to it } }
                .sortedBy { it.second }
                .forEach { (cls, start) ->
                    val roster = meetingRoster(cls, start)
                    addJsonObject {
                        put("Id", cls.id)
                        put("SourceId", meetingId(cls, start))
                        put("Name", cls.name)
                        put("LocationId", cls.locationId)
                        put("StaffId", cls.staffId)
                        put("StaffName", staff[cls.staffId]?.displayLabel)
                        put("StartDateTime", start.format(TIME))
                        put("EndDateTime", start.plusMinutes(cls.durationMinutes.toLong()).format(TIME))
                        put("Capacity", roster.capacity)
                        put("SpotsTaken", roster.spotsTaken)
                        put("SpotsLeft", roster.spotsLeft)
                        put("WaitlistSize", roster.waitlist.size)
                        put("WaitlistCapacity", roster.waitlistCapacity)
                        if (userId != null) {
                            put("IsBooked", userId in roster.booked)
                            put("IsWaitlisted", userId in roster.waitlist)
                        }
                    }
                }
        })
    }

    /** User/{userId}/PurchaseHistory?startDate&endDate&sortDescending (the client's, or the family member's it names) */
    @Synchronized
    private fun purchaseHistory(request: Request, userId: String): Reply {
        val start = request.query["startDate"]?.let(::parseTime) ?: LocalDateTime.MIN
        val end = request.query["endDate"]?.let(::parseTime) ?: LocalDateTime.MAX
        val descending = request.query["sortDescending"]?.toBooleanStrictOrNull() ?: true
        val inRange = (family[userId]?.purchases ?: purchases).filter { LocalDateTime.parse(it.saleDateTime) in start..end }
            .sortedBy { it.saleDateTime }
            .let { if (descending) it.reversed() else it }
        return Reply.ok(buildJsonArray {
            inRange.forEach { purchase ->
                addJsonObject {
                    put("TransactionId", purchase.transactionId)
                    putJsonObject("Sale") { put("SaleDateTime", purchase.saleDateTime) }
                    put("Price", purchase.price)
                    put("PaymentAmount", purchase.paymentAmount)
                    put("Description", purchase.item)
                }
            }
        })
    }

    private fun subscriberInfo(request: Request, siteId: String): Reply {
        val session = identity.session(request) ?: throw HttpError.unauthorized()
        if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
        return Reply.ok(buildJsonObject { put("hasConsumerIdentity", session.isClient) })
    }

    /** The client's locations (for geofencing): its home location, then those of its visits, each once. */
    private fun clientLocations(siteId: String, clientId: String): Reply {
        if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
        if (clientId != seed.client.subscriberId && clientId != seed.client.sourceId.toString()) throw HttpError.notFound("Client $clientId")
        val ids = (listOf(seed.client.homeLocationId) + seed.client.visits.map { it.locationId }).distinct()
        return Reply.ok(buildJsonObject {
            putJsonArray("locations") {
                ids.mapNotNull { id -> seed.locations.find { it.id == id } }.forEach { loc ->
                    addJsonObject {
                        put("id", loc.sourceId)
                        put("name", loc.name)
                        put("siteId", seed.site.sourceId)
                    }
                }
            }
        })
    }

    @Synchronized
    private fun abuseReport(request: Request): Reply {
        val body = request.json()
        if (body.string("userId").isNullOrBlank() || body["rating"] !is JsonObject) {
            throw HttpError.bad("InvalidRequest", "A report names the user and the rating")
        }
        abuseReports += body
        return Reply.noContent()
    }

    // ---- appointment catalog --------------------------------------------------------------------------------

    private fun appointmentServices(businessId: String): Reply {
        if (businessId != seed.site.businessId) throw HttpError.notFound("Business $businessId")
        return Reply.ok(buildJsonArray {
            seed.appointmentServices.forEach { svc ->
                addJsonObject {
                    put("id", svc.id)
                    put("businessId", seed.site.businessId)
                    put("name", svc.name)
                    put("description", svc.description)
                    put("defaultDuration", svc.durationMinutes)
                    put("bookableOnline", true)
                    putJsonObject("serviceGroup") {
                        put("id", svc.serviceGroupId)
                        put("businessId", seed.site.businessId)
                        put("label", svc.serviceGroupLabel)
                    }
                    putJsonArray("categories") {
                        addJsonObject {
                            put("id", svc.categoryId)
                            put("name", svc.categoryName)
                            putJsonArray("subcategories") {}
                        }
                    }
                    putJsonArray("staffIds") { svc.staffIds.forEach { add(it) } }
                    putJsonArray("staffSpecificationIDs") { svc.staffIds.forEach { add(it) } }
                }
            }
        })
    }

    private fun serviceAt(locationId: String, serviceId: String): ServiceSeed {
        if (locationId !in locations) throw HttpError.notFound("Location $locationId")
        val svc = services[serviceId] ?: throw HttpError.notFound("Service $serviceId")
        if (locationId !in svc.locations) throw HttpError.notFound("Service $serviceId at $locationId")
        return svc
    }

    /** Staff who give [svc] at [locationId]. */
    fun staffFor(svc: ServiceSeed, locationId: String): List<StaffSeed> =
        svc.staffIds.mapNotNull { staff[it] }.filter { locationId in it.locations }

    private fun appointmentAddOns(locationId: String, serviceId: String): Reply {
        val svc = serviceAt(locationId, serviceId)
        val here = staffFor(svc, locationId).map { it.id }.toSet()
        return Reply.ok(buildJsonArray {
            svc.addOns.mapNotNull { addOns[it] }.filter { addOn -> addOn.staffIds.any { it in here } }.forEach { addOn ->
                addJsonObject {
                    put("id", addOn.id)
                    put("name", addOn.name)
                    put("description", addOn.description)
                    put("serviceCategoryId", svc.categoryId.toString())
                    put("durationInMinutes", addOn.durationMinutes)
                    put("isBookableOnline", true)
                    putJsonArray("staffSpecificationIds") { addOn.staffIds.filter { it in here }.forEach { add(it) } }
                    put("creditCost", addOn.creditCost)
                }
            }
        })
    }

    private fun appointmentStaff(locationId: String, serviceId: String): Reply {
        val svc = serviceAt(locationId, serviceId)
        return Reply.ok(buildJsonObject {
            putJsonArray("staffGroupSpecifications") {
                addJsonObject {
                    put("id", ANY_STAFF)
                    put("displayLabel", "Any available")
                    put("description", "The first staff member free at the chosen time")
                }
            }
            putJsonArray("staffSpecifications") {
                staffFor(svc, locationId).forEach { member ->
                    addJsonObject {
                        put("id", member.id)
                        put("displayLabel", member.displayLabel)
                        put("gender", member.gender)
                        put("bio", member.bio)
                        put("maskStaff", false)
                    }
                }
            }
        })
    }

    /** bookableTimes?staffId= : the free start times of the service at the location. */
    private fun bookableTimes(request: Request, locationId: String, serviceId: String): Reply {
        val svc = serviceAt(locationId, serviceId)
        val wanted = request.query["staffId"]?.takeUnless { it == ANY_STAFF }
        return Reply.ok(buildJsonArray {
            staffFor(svc, locationId).filter { wanted == null || it.id == wanted }.forEach { member ->
                freeSlots(member.id, locationId).forEach { start ->
                    addJsonObject {
                        put("staffId", member.id)
                        put("startDateTime", start.format(TIME))
                        put("endDateTime", start.plusMinutes(svc.durationMinutes.toLong()).format(TIME))
                    }
                }
            }
        })
    }

    private fun servicePricingOptions(serviceId: String): Reply {
        val svc = services[serviceId] ?: throw HttpError.notFound("Service $serviceId")
        val location = locations.getValue(svc.locations.first())
        return Reply.ok(buildJsonArray {
            svc.pricingOptions.mapNotNull { pricingOptions[it] }.forEach { option ->
                addJsonObject {
                    put("pricingOptionId", option.id)
                    put("businessId", seed.site.businessId)
                    put("name", option.name)
                    put("description", option.description)
                    put("price", option.price)
                    put("isSingleSession", option.sessionCount == 1)
                    putJsonObject("currency") {
                        put("code", location.currencyCode)
                        put("symbol", location.currencySymbol)
                    }
                }
            }
        })
    }

    /** standardId/encode/lorrenor/{sourceId}/{modelGroup}/{modelName} */
    private fun encodeStandardId(platform: String, sourceId: String, group: String, model: String): Reply {
        val kind = "$group/$model".lowercase()
        val id = sourceId.toIntOrNull() ?: throw HttpError.bad("InvalidRequest", "$sourceId is not a source id")
        val standardId = when {
            "location" in kind -> seed.locations.firstOrNull { it.sourceId == id }?.id
            "staff" in kind -> seed.staff.firstOrNull { it.sourceId == id }?.id
            "appointment" in kind || "sessiontype" in kind || "service" in kind -> seed.appointmentServices.firstOrNull { it.sourceId == id }?.id
            "package" in kind -> seed.packages.firstOrNull { it.sourceId == id }?.id
            "pricing" in kind || "product" in kind -> seed.pricingOptions.firstOrNull { it.sourceId == id }?.id
            "enrollment" in kind -> seed.enrollments.firstOrNull { it.sourceId == id }?.id
            "class" in kind -> seed.classes.firstOrNull { it.sourceId == id }?.id
            "client" in kind -> seed.client.subscriberId.takeIf { seed.client.sourceId == id }?.let { seed.client.userId }
            "site" in kind || "business" in kind -> seed.site.businessId.takeIf { seed.site.sourceId == id }
            else -> null
        } ?: throw HttpError.notFound("$group/$model $sourceId")
        return Reply.ok(buildJsonObject {
            put("standardId", standardId)
            put("sourcePlatform", platform)
            put("businessId", seed.site.businessId)
            put("sourceModel", "$group/$model")
            put("sourceId", sourceId)
        })
    }

    // ---- billing --------------------------------------------------------------------------------------------

    fun markCartPaid(cartId: String): Boolean = carts.markPaid(cartId)

    companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        const val ANY_STAFF = "any"
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        /** A time "yyyy-MM-dd'T'HH:mm:ss" (or a date, read as its start). */
        fun parseTime(text: String): LocalDateTime =
            if ('T' in text) LocalDateTime.parse(text.take(19)) else LocalDate.parse(text).atStartOfDay()
    }
}

/** The string value of [name], or null when absent or not a string. */
fun JsonObject.string(name: String): String? = (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

/** A JSON array of the strings [values]. */
fun stringArray(values: Collection<String>): JsonArray = JsonArray(values.map { JsonPrimitive(it) })
