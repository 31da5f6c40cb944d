/*
 * Exercises appointment booking through Koin-resolved repositories and interactors against the
 * StudioServer. The cases cover bookable times per staff filter, how an unexplained site error is
 * handled, which add-ons a service offers at a location, and how an add-on's price is picked and
 * formatted. Each test starts its own server. Times are requested over a fixed window from today
 * through thirteen days later, and dates are formatted without an offset.
 */
package com.weldaza.fma.feature.book.appointment

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.booking.service.AddOnServicesResult
import app.booking.service.BookableTimesResult
import app.booking.service.PricingOption
import app.booking.service.PricingResult
import appointmentrequests.AddOnServicesRequest
import backend.StudioServer
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentInteractor
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.selectLowestPriced
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.PriceFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The rules appointment booking rests on, through the app's Koin graph against the backend
 * stand-in: which bookable times the site answers, which add-ons are offered, and how an add-on is
 * priced.
 */
@RunWith(AndroidJUnit4::class)
class AppointmentBookingRulesTest {

    private lateinit var server: StudioServer
    /**
     * This is the same offset-free pattern the repository receives as plain strings.
     */
    private val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    /**
     * Starting at midnight of today means slots earlier today are included.
     */
    private val from = LocalDate.now().atStartOfDay().format(format)
    /**
     * Today plus 13 days, ending at 23:59:59, gives a window of 14 whole days.
     */
    private val to = LocalDate.now().plusDays(13).atTime(23, 59, 59).format(format)

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * KoinJavaComponent.get resolves from the globally started Koin, the same graph the app uses.
     */
    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    /**
     * Passing null for staff means any staff member, while an array limits the query to those ids.
     */
    private fun bookableTimes(locationId: Int, sessionTypeId: Int, staff: Array<Long>?) = runBlocking {
        koin<AppointmentRepository>().getBookableTimes(
            "5001", Location(id = locationId), SessionType(id = sessionTypeId), from, to, staff
        )
    }

    @Test
    fun bookableTimesAreTheFreeSessionsOfTheStaffAskedFor() {
        // At Harbor Eastside the massage is given by Sam Okafor (Mon, Wed, Fri) and Priya Nair (no hours there).
        val anyone = bookableTimes(2, 301, null) as BookableTimesResult.Available
        // Checking for non-empty first stops the all() check below from passing on an empty list.
        assertTrue(anyone.response.timeRanges.isNotEmpty())
        assertTrue(anyone.response.timeRanges.all { it.staffId == 104L })
        val priya = bookableTimes(2, 301, arrayOf(103L)) as BookableTimesResult.Available
        // A staff member with no hours at the location yields an Available result with no ranges,
        // not an error.
        assertTrue(priya.response.timeRanges.isEmpty())
    }

    @Test
    fun aServerErrorOfNoKnownReasonStillAnswersTheTimes() {
        // Private Pilates is not offered at Harbor Eastside: the server says so, which is neither the
        // members-only nor the holiday reason, so the (empty) times come back as available.
        val result = bookableTimes(2, 302, null)
        // The result is still Available, only with no ranges, so the screen shows no times instead
        // of an error.
        assertTrue(result is BookableTimesResult.Available)
        assertTrue((result as BookableTimesResult.Available).response.timeRanges.isEmpty())
    }

    @Test
    fun onlyBookableAddOnsOfTheServiceAtTheLocationAreOffered() = runBlocking {
        // Only the first field is filled; the other four are null.
        fun id(value: String) = StandardIdDataModel(value, null, null, null, null)
        val addOns = koin<GetAppointmentAddOnServices>()
        // The cast throws ClassCastException if the result is not Success, and that failure is
        // what fails the test.
        val massage = addOns(AddOnServicesRequest.ByStandardIds(id("loc-1"), id("svc-1"))) as AddOnServicesResult.Success
        // The list is compared in full, so the server's order of add-ons is part of the
        // expectation.
        assertEquals(listOf("Hot stones", "Aromatherapy"), massage.addOnServices.map { it.name })
        // staffSpecificationIds limits Aromatherapy to staff-3.
        assertEquals(listOf("staff-3"), massage.addOnServices.first { it.name == "Aromatherapy" }.staffSpecificationIds)

        // An empty location id gives an Error result rather than an exception.
        val missingId = addOns(AddOnServicesRequest.ByStandardIds(id(""), id("svc-1")))
        assertTrue(missingId is AddOnServicesResult.Error)
    }

    @Test
    fun anAddOnIsPricedByItsCheapestOptionInTheLocationsCurrency() = runBlocking {
        val pricing = koin<GetAppointmentInteractor>()("addon-1") as PricingResult.Success
        // The !! fails the test if no option qualifies.
        val option = pricing.pricingOptions.selectLowestPriced()!!
        assertEquals(15.0, option.price!!, 0.0)
        assertEquals("USD", option.currencyCode)
        assertTrue(PriceFormatter.format(option.price, option.currencyCode, option.currencySymbol)!!.contains("15.00"))

        // Options without a price are skipped. Of 30.0 and 20.0, po-c at 20.0 is picked, even
        // though it is neither the first entry nor the free one.
        val cheapest = listOf(
            PricingOption("po-a", "Single", 30.0),
            PricingOption("po-b", "Free", null),
            PricingOption("po-c", "Intro", 20.0),
        ).selectLowestPriced()
        assertEquals("po-c", cheapest?.standardId)
        // Without a currency code, format returns null even when a symbol is given.
        assertNull(PriceFormatter.format(12.0, null, "$"))

        // An unknown add-on id gives PricingResult.Error.
        assertTrue(koin<GetAppointmentInteractor>()("no-such-add-on") is PricingResult.Error)
    }
}
