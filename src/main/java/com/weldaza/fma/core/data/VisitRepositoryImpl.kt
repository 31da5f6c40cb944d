/*
 * Builds visit requests against the client visits URL of a site and runs them through OkHttp on
 * the IO dispatcher. Gson, set for timestamps without a zone, parses the JSON bodies. The list and
 * count calls read every visit from the first day of the span at the location, then filter in
 * memory by start instant over a half-open range: the start is included and the end is not. Site
 * id, client id, time zone and current site are read from the credentials at call time. So each
 * call uses the selection current then, and it throws IllegalStateException when no site, or no
 * client, is set.
 */
package com.weldaza.fma.core.data

import app.data.repository.DataSource2
import app.data.repository.VisitRepository
import app.lanriria.LanriRiaQuery
import app.lanriria.VisitCountFilter
import com.google.gson.GsonBuilder
import com.mindbodyonline.domain.ProgramType
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ClassSchedule2
import app.mapper2.toAppointmentInfo
import app.mapper2.toLanriRia
import com.weldaza.fma.core.data.remote.model.AppointmentDetails
import com.weldaza.fma.core.data.remote.model.LanriRiaDetails
import com.weldaza.fma.core.data.remote.model.Waitlisting
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.VisitPage
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.interactor.OwnerVisitIds
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.model.GetVisitsResponse
import com.weldaza.fma.model.Visit
import credentials.CredentialsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The signed-in client's visits at a site, over the API's client visits
 * (subscribers/sites/{siteId}/clients/{clientId}/visits[/{visitId}[/checkin]]; My schedule's list and count name
 * the client by the selected user's identity id, so a family member's visits show there). The API lists a
 * visit's id, name, start, end and check-in, a waitlist place and how it can be cancelled; a visit is
 * read as a class at the selected location (an hour long when it sends no end), or as an appointment when it
 * names its service (with its staff, location name and notes). A refused call
 * throws [HttpException] with the server's error body.
 */
class VisitRepositoryImpl(
    private val client: OkHttpClient,
    private val environmentManager: EnvironmentManager,
    private val credentialsManager: CredentialsManager,
) : VisitRepository {

    /**
     * The pattern has no zone or offset, so parsed Dates are read in the device's zone; atLocation
     * undoes that.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

    /** The visits of [LanriRiaQuery]'s user (the one selected) in its span (its "after" and "before" bounds), earliest first. */
    override suspend fun getUserVisits(request: LanriRiaQuery, source: DataSource2?): Flow<VisitPage<VisitEntity>> = flow {
        // The after and before strings must be ISO zoned date-times, or ZonedDateTime.parse throws
        // DateTimeParseException. A missing key leaves that side unbounded.
        val query = request.toQueryMap()
        val after = query["after"]?.let(ZonedDateTime::parse)
        val before = query["before"]?.let(ZonedDateTime::parse)
        // Example: an after of 02:00 UTC at a location five hours behind UTC is 21:00 on the
        // previous day there. The request therefore asks from that previous day, and the filter
        // then drops the visits that start before 02:00 UTC.
        val zone = zone()
        // The API's days are the location's: "after" (in UTC) is looked for from its day there.
        val visits = visits(siteId(), after?.withZoneSameInstant(zone)?.toLocalDate(), request.userId)
            .filter { visit -> visit.start(zone)?.let { (after == null || !it.toInstant().isBefore(after.toInstant())) && (before == null || it.toInstant().isBefore(before.toInstant())) } ?: false }
            .map { it.toEntity(zone) }
        // The filter drops visits that have no start, so the non-null assertion in toEntity holds.
        emit(VisitPage(visits))
    }

    /** How many of the filter's user's visits start between its dates. */
    override suspend fun getUserVisitCount(request: VisitCountFilter, source: DataSource2?): Flow<Int> = flow {
        // Either date may be the earlier one (GetVisitCountRequestBuilder counts back from now).
        val (from, to) = listOf(request.startDate, request.endDate).sortedBy { it.toInstant() }
        // Only the lower bound goes to the server, as its day in the date's own offset rather than
        // the location's zone. The upper bound is applied by the count below.
        val visits = visits(siteId(), from.toLocalDate(), request.userId)
        val zone = zone()
        // A visit that starts exactly at from is counted, and one that starts exactly at to is
        // not. A visit with no start is never counted.
        emit(visits.count { visit -> visit.start(zone)?.toInstant()?.let { !it.isBefore(from.toInstant()) && it.isBefore(to.toInstant()) } == true })
    }

    /** Cancels the visit (DELETE of the client's visit); the answer tells whether it could be. */
    override suspend fun cancelUserVisit(userId: IdentityUserId, siteId: SiteId, visitId: Long): VisitCancelModel {
        // siteId is used as given, and the client in the URL is the signed-in one from the
        // credentials.
        val body = call(Request.Builder().url(visitsUrl(siteId.value.toString(), visitId.toString())).delete().build())
        // Gson returns null for an empty body, and that falls back to a VisitCancelModel built
        // with its defaults.
        return gson.fromJson(body, VisitCancelModel::class.java) ?: VisitCancelModel()
    }

    /** The visit update SignInClient makes: checks the client in to the visit. */
    override suspend fun cancelVisit(siteId: String, visitId: Long) {
        // The POST has an empty body. Success returns nothing, and a refusal throws HttpException
        // from call.
        call(Request.Builder().url(visitsUrl(siteId, "$visitId/checkin")).post(ByteArray(0).toRequestBody()).build())
    }

    /** The ids of the client's visits at the site. */
    override suspend fun getOwnerVisitIds(ownerId: Int): Flow<OwnerVisitIds> = flow {
        // This asks with no user id and no startDate, so the ids are those of the signed-in client
        // at the selected site, in the server's order.
        emit(OwnerVisitIds(visits(siteId(), null).map { it.id }))
    }

    /**
     * Shared by the list, count and ids calls: it makes one GET, and an empty body or a missing
     * visits field yields an empty list.
     */
    private suspend fun visits(siteId: String, from: LocalDate?, userId: String? = null): List<Visit> {
        // A LocalDate prints as ISO year-month-day, and startDate is the only query parameter
        // sent.
        val url = visitsUrl(siteId, null, userId) + (from?.let { "?startDate=$it" } ?: "")
        val body = call(Request.Builder().url(url).get().build())
        return gson.fromJson(body, GetVisitsResponse::class.java)?.visits.orEmpty()
    }

    /** The visits of the client [userId] names (an identity user's id), else of the signed-in client. */
    private fun visitsUrl(siteId: String, rest: String?, userId: String? = null): String {
        // userId takes precedence over the signed-in client. With neither, no request is built.
        val clientId = userId ?: credentialsManager.getSubscriberClientId()?.value
            ?: throw IllegalStateException("No signed-in client")
        // The path is appended directly to apiBaseUrl, so that base must end with a slash.
        // Example: site 12, client 7 and rest 5/checkin give the base followed by
        // subscribers/sites/12/clients/7/visits/5/checkin.
        return environmentManager.apiBaseUrl() + "subscribers/sites/$siteId/clients/$clientId/visits" +
            (rest?.let { "/$it" } ?: "")
    }

    private fun siteId(): String = credentialsManager.getSiteId() ?: throw IllegalStateException("No site selected")

    /**
     * The stored timezone must be an id that ZoneId.of accepts, such as a region or an offset, or
     * a DateTimeException is thrown.
     */
    private fun zone(): ZoneId = ZoneId.of(credentialsManager.getClubTimezone())

    /**
     * execute blocks, hence the switch to the IO dispatcher. use closes the response on every
     * path, including the throw.
     */
    private suspend fun call(request: Request): String = withContext(Dispatchers.IO) {
        client.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful) {
                // The error body is read into bytes before use closes the response, so the
                // HttpException keeps the server's body and its content type. A missing body
                // becomes an empty one.
                throw HttpException(Response.error<Any>(response.code, (body?.bytes() ?: ByteArray(0)).toResponseBody(body?.contentType())))
            }
            // A success with no body returns an empty string, which the callers' Gson parse turns
            // into null.
            body?.string().orEmpty()
        }
    }

    /**
     * When the visit starts: the API sends the location's wall-clock time without a zone, which gson
     * reads in the device's zone; it is read again here as a time in the location's [zone].
     */
    private fun Visit.start(zone: ZoneId): ZonedDateTime? = startDateTime?.atLocation(zone)

    /**
     * Example: the API sends 09:00 and Gson makes a Date at 09:00 device time. Reading that Date
     * back in the device zone recovers 09:00, which is then placed in the location's zone whatever
     * the device zone is.
     */
    private fun java.util.Date.atLocation(zone: ZoneId): ZonedDateTime =
        LocalDateTime.ofInstant(toInstant(), ZoneId.systemDefault()).atZone(zone)

    /**
     * Maps one visit, and callers must already have dropped visits without a start, or the
     * non-null assertion on start throws. A visit that names an appointment type becomes an
     * appointment booking with its cancellability flags. Any other visit becomes a class booking
     * that reuses the visit id as the class id, instance id and waitlist id.
     */
    private fun Visit.toEntity(zone: ZoneId): VisitEntity {
        val start = start(zone)!!
        // The site is read from the credentials once per visit. A missing location id becomes 0,
        // as does a site id that is not numeric.
        val site = credentialsManager.getCurrentSite()
        val locationId = site.locationId ?: 0
        return VisitEntity(
            programType = if (appointmentTypeId != null) ProgramType.APPOINTMENT else ProgramType.CLASS,
            name = name.orEmpty(),
            description = "",
            siteVisitId = id,
            dateTime = ScheduleSpan.DateTimeRange(start, endDateTime?.atLocation(zone) ?: start.plusMinutes(VISIT_MINUTES)),
            location = ClassSchedule2(
                siteId = site.siteId?.toIntOrNull() ?: 0,
                siteLocationId = locationId,
                masterLocationId = locationId,
                siteName = "",
                address = AddressEntity(country = "", address = "", stateProvince = "", city = "", postalCode = ""),
                locationName = locationName.orEmpty(),
                phoneNumber = "",
                timeZone = zone,
            ),
            staffState = staffName?.let { Attendee.AssignedStaffState(StaffMember(id = 0, name = it)) } ?: Attendee.NoAttendee,
            maskStaff = false,
            details = appointmentTypeId?.let { type ->
                Booking.AppointmentBooking(
                    AppointmentDetails(
                        appointmentTypeId = type, visitDataId = id, notes = notes,
                        isEarlyCancellable = cancellabilityStatus == "EarlyCancellable",
                        isLateCancellable = cancellabilityStatus == "LateCancellable",
                        isNotCancellable = cancellabilityStatus == "NotCancellable",
                    ).toAppointmentInfo()
                )
            } ?: Booking.ClassBooking(
                LanriRiaDetails(
                    classId = id,
                    classInstanceId = id,
                    signedIn = signedIn,
                    waitlisting = waitlistPosition?.let { Waitlisting(id, it) },
                    // A checked-in visit counts as attended, as a late-cancellable one does.
                    cancellabilityStatus = cancellabilityStatus ?: if (signedIn == true) "LateCancellable" else null,
                ).toLanriRia()
            ),
            ratingState = FieldError.TooEarly,
        )
    }

    private companion object {
        /**
         * The length given to a visit the API sends without an end: a 09:00 start ends at 10:00.
         */
        const val VISIT_MINUTES = 60L
    }
}
