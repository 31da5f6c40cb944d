/*
 * Acts as the booking feature's gateway to several remote backends: it looks up an existing
 * booking, lists services, add-ons, pricing options and bookable times, and books or cancels
 * appointments. Each call goes to one of four clients: the connect service, the REST service, the
 * V4 service, or a platform client built once at construction from the session tokens of the given
 * auth client. Server answers, HTTP failures and thrown exceptions are turned into sealed result
 * types, so callers branch on a result instead of catching errors. Booking and error text are
 * classified by case-insensitive substring matching on server messages.
 */
package com.weldaza.fma.feature.book.appointment.data.repository

import apiresult.ApiResult
import appointmentmappers.AddOnServicesListMapper
import appointmentmappers.AddOnServicesMapper
import appointmentmappers.BookableTimesMapper
import appointmentmappers.PricingOptionsMapper
import appointmentmappers.ServicesMapper
import app.booking.service.AddOnServicesResult
import app.booking.service.BookableTimesResult
import app.booking.service.PricingResult
import app.booking.service.ServicesResult
import appointmentservices.AppointmentConnectService
import appointmentservices.AppointmentRestService
import app.mapper2.toAppointment
import app.mapper2.toAppointmentTypeVisit
import com.weldaza.fma.core.data.remote.model.gsonadapter.JsonParser
import com.weldaza.fma.core.data.remote.service.ConnectV4Service
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.BookingState
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.feature.book.appointment.domain.model.AppointmentBookableTimesErrors
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.lorrenor.consplat.networking.ConsPlatClient
import com.lorrenor.consplat.networking.createHttpClient
import com.mindbodyonline.data.services.ClassServiceClient
import com.mindbodyonline.domain.TimeRange
import com.mindbodyonline.domain.apiModels.AppointmentBookedResponse
import com.mindbodyonline.domain.apiModels.BookAppointmentModel
import retrofit2.HttpException
import java.util.Calendar
import java.util.Date

/**
 * The auth client is used only while constructing the platform client and is not kept as a field.
 */
class AppointmentRepositoryImpl(
    mbAuth: ClassServiceClient,
    private val appointmentConnectService: AppointmentConnectService,
    private val appointmentRestService: AppointmentRestService,
    private val connectV4Service: ConnectV4Service,
    private val jsonParser: JsonParser
) : AppointmentRepository {

    /**
     * Assigned once in init and shared by the add-on and pricing lookups that use standard ids.
     */
    private val consPlatClient: ConsPlatClient

    init {
        // The current token is read here only, once for each of its two values; a missing token
        // gives empty strings instead of failing construction.
        consPlatClient = ConsPlatClient(
            createHttpClient(mbAuth.getCurrentToken()?.accessToken ?: "", mbAuth.getCurrentToken()?.refreshToken ?: ""),
            "7.8.7",
            ConsPlatClient.ConsplatEnvironment.PRODUCTION
        )
    }

    /**
     * Lowercases the message and checks phrases in order, so a message containing both a
     * pricing-option phrase and a slot phrase maps to NoPricingOption. For example, "Slot Already
     * Booked for staff" becomes "slot already booked for staff" and yields SlotUnavailable.
     * Anything unmatched is wrapped in Error with the original, not the lowercased, text.
     */
    private fun mapErrorMessage(errorMessage: String): BookingResult {
        val lowerCaseErrorMessage = errorMessage.lowercase()
        return when {
            lowerCaseErrorMessage.contains("you do not have a pricing option") -> {
                BookingResult.NoPricingOption
            }

            lowerCaseErrorMessage.contains("time is not valid") ||
                    lowerCaseErrorMessage.contains("slot already booked") ||
                    lowerCaseErrorMessage.contains("conflicts with private appointment") -> {
                BookingResult.SlotUnavailable
            }

            else -> BookingResult.Error(errorMessage)
        }
    }

    override suspend fun getBookingState(
        siteId: String,
        visitId: String,
        userId: String,
    ): BookingState = try {
        val appointmentTypeVisitDataModel =
            appointmentConnectService.getAppointment(siteId, visitId, userId)
        BookingState.Selected(appointmentTypeVisitDataModel.toAppointmentTypeVisit())
    } catch (exception: Exception) {
        // Non-HTTP exceptions give a null code, so they fall through to Error along with every
        // HTTP status other than 400 and 404.
        val code = (exception as? HttpException)?.code()
        // 400 and 404 are treated as "no booking exists" rather than as failures.
        if (code == 400 || code == 404) {
            BookingState.None
        } else {
            BookingState.Error(exception.message)
        }
    }

    /**
     * The result is only the response's success flag (a 2xx status). There is no try here, so
     * exceptions from the call reach the caller.
     */
    override suspend fun canCancelBooking(
        siteId: String,
        visitId: String,
        userId: String,
    ): Boolean =
        appointmentConnectService.cancelAppointment(siteId, visitId, userId).isSuccessful


    override suspend fun getServices(
        siteId: String
    ): ServicesResult = try {
        val response = connectV4Service.getAppointmentServices(siteId)
        // The body is kept only for a 2xx response. A non-2xx status and an empty body both end in
        // the same Error message.
        val data = response.body()?.takeIf { response.isSuccessful }

        if (data != null) {
            ServicesResult.Success(ServicesMapper.map(data))
        } else {
            ServicesResult.Error("Failed or response body is empty")
        }
    } catch (e: Exception) {
        ServicesResult.Error(e.message)
    }

    override suspend fun getAddOnServicesBySiteId(
        siteId: String,
        locationId: String,
        appointmentTypeId: String
    ): AddOnServicesResult = try {
        val response = connectV4Service.getAppointmentAddOnServices(
            siteId,
            locationId,
            appointmentTypeId
        )
        // Same rule as getServices: a failed status or a null body gives Error, and only a
        // successful body is mapped.
        val data = response.body()?.takeIf { response.isSuccessful }

        if (data != null) {
            AddOnServicesResult.Success(AddOnServicesListMapper.map(data))
        } else {
            AddOnServicesResult.Error("Failed or response body is empty")
        }
    } catch (e: Exception) {
        AddOnServicesResult.Error(e.message)
    }

    override suspend fun bookAppointment(
        sessionTypeId: String,
        staffId: String,
        startTime: Date,
        endTime: Date,
        notes: String,
        userId: String,
        locationId: String,
        siteId: String
    ): BookingResult {
        // Each Date is wrapped in a Calendar from Calendar.getInstance(), which uses the device's
        // default time zone.
        val timeRange = TimeRange()
        timeRange.apply {
            start = Calendar.getInstance().apply {
                time = startTime
            }
            end = Calendar.getInstance().apply {
                time = endTime
            }
        }
        // toInt runs before the try block, so a non-numeric session type or staff id throws
        // NumberFormatException to the caller instead of returning a BookingResult.
        val appointment = BookAppointmentModel(
            sessionTypeId.toInt(),
            staffId.toInt(),
            timeRange,
            notes
        )
        try {
            // Sends a single-element array even though the service accepts several appointments;
            // only the first result is read below.
            val response =
                appointmentRestService.bookAppointment(
                    siteId,
                    locationId,
                    userId,
                    null,
                    arrayOf(appointment)
                )

            // The checks run in priority order: confirmed appointments, then requests, then the
            // first error message, then "Unknown error". If appointments is an empty map and
            // requests holds one entry, the request becomes the booked appointment. errorMessages
            // is read without a null check.
            return when {
                response.appointments != null && response.appointments.values.isNotEmpty() ->
                    BookingResult.Success(response.appointments.values.first().toAppointment())

                !response.requests.isNullOrEmpty() ->
                    BookingResult.Success(
                        bookedAppointment = response.requests.first().toAppointment()
                    )

                response.errorMessages.isNotEmpty() ->
                    mapErrorMessage(response.errorMessages[0])

                else ->
                    BookingResult.Error("Unknown error")
            }
        } catch (exception: Exception) {
            // For HTTP failures the error body is parsed as the same response type, so server
            // booking errors still go through mapErrorMessage. For example, a 400 whose body lists
            // "Time is not valid" yields SlotUnavailable.
            if (exception is HttpException) {
                // Try to parse error here
                exception.response()?.let {
                    // runCatching swallows parse failures, and getOrNull then gives null. An
                    // unparsable, empty or missing body therefore falls through to a plain Error
                    // carrying the exception message.
                    val errorResponse =
                        runCatching { it.errorBody()?.source()?.let { source ->
                            jsonParser.parse(source,
                                AppointmentBookedResponse::class)
                        } }
                            .getOrNull()

                    if (errorResponse != null) {
                        return if (errorResponse.errorMessages.isNotEmpty()) {
                            mapErrorMessage(errorResponse.errorMessages[0])
                        } else {
                            BookingResult.Error(exception.message)
                        }
                    }
                }

                return BookingResult.Error(exception.message)
            } else {
                return BookingResult.Error(exception.message)
            }
        }
    }

    override suspend fun getAddOnServicesByStandardIds(
        locationStandardId: StandardIdDataModel,
        appointmentTypeStandardId: StandardIdDataModel
    ): AddOnServicesResult {
       return try {
            // A null or empty id on either side returns an Error before any network call. The
            // return exits the whole function from inside the try.
            if (locationStandardId.standardId.isNullOrEmpty()
                || appointmentTypeStandardId.standardId.isNullOrEmpty()
            ) {
                return AddOnServicesResult.Error("Standards Ids failed")
            }
            // Failure details from the platform client are dropped; callers get only a fixed
            // message.
            return when (val apiResult =
                consPlatClient.getAppointmentAddOns(
                    locationStandardId.standardId,
                    appointmentTypeStandardId.standardId
                )) {
                is ApiResult.Success -> AddOnServicesResult.Success(
                    addOnServices = AddOnServicesMapper.map(
                        apiResult.value
                    )
                )

                is ApiResult.Failure -> AddOnServicesResult.Error(message = "Get Appointment add ons failed")
            }
        } catch (e: Exception) {
            AddOnServicesResult.Error(e.message)
        }
    }

    /**
     * Calls the platform client directly with the standard id; the id is not checked for emptiness
     * as the add-on lookup does.
     */
    override suspend fun getPricing(appointmentTypeStandardId: String): PricingResult {
        return try {
            when (val apiResult =
                consPlatClient.getAppointmentServicePricingOptions(appointmentTypeStandardId)) {
                is ApiResult.Success -> PricingResult.Success(
                    pricingOptions = PricingOptionsMapper.map(
                        apiResult.value
                    )
                )

                is ApiResult.Failure -> PricingResult.Error(message = "API failed")
            }
        } catch (e: Exception) {
            // Only thrown exceptions reach here. An API Failure has already been mapped to the
            // fixed "API failed" message.
            PricingResult.Error(e.message)
        }

    }

    override suspend fun getBookableTimes(
        siteId: String,
        location: Location,
        sessionType: SessionType,
        startDateTime: String,
        endDateTime: String,
        staffId: Array<Long>?,
    ): BookableTimesResult {
        return try {
            // A location without an id is sent as 0. sessionType.id.toInt() runs inside the try,
            // so a bad id becomes an Error result. A null staffId array is passed through
            // unchanged.
            val response = appointmentRestService.getStaffBookableTimeRanges(
                siteId = siteId,
                locationId = location.id ?: 0,
                sessionTypeId = sessionType.id.toInt(),
                startDateTime = startDateTime,
                endDateTime = endDateTime,
                staffIds = staffId
            )
            // Error strings are matched by containing an enum message. The members-only check runs
            // before the holiday check, so a response carrying both reports ONLY_FOR_MEMBERS.
            // Errors matching neither are ignored, and the times are still mapped as Available.
            when {
                response.errors?.isNotEmpty() == true -> {

                    if (response.errors.any { error ->
                            error.contains(AppointmentBookableTimesErrors.ONLY_FOR_MEMBERS.message)
                        }) {
                        BookableTimesResult.Unavailable(AppointmentBookableTimesErrors.ONLY_FOR_MEMBERS)
                    } else if (response.errors.any { error ->
                            error.contains(AppointmentBookableTimesErrors.HOLIDAY.message)
                        }) {
                        BookableTimesResult.Unavailable(reason = AppointmentBookableTimesErrors.HOLIDAY)
                    } else {
                        BookableTimesResult.Available(BookableTimesMapper.map(response, location))
                    }

                }

                else -> {
                    BookableTimesResult.Available(BookableTimesMapper.map(response, location))
                }
            }

        } catch (e: Exception) {
            BookableTimesResult.Error(e.message)
        }
    }

    companion object
}
