/*
 * Runs profile reads and updates, enrollment booking and purchase history through the Retrofit
 * services the app builds, against StudioServer. Before each test the server is started and the
 * app pointed at it, a password grant is made through OkHttpTokenClient at the identity base URL's
 * token path, and the token is sent as a Bearer Authorization header on every request of the
 * shared client; after each test the server is stopped. Tests check both the responses and the
 * server's stored studio state.
 */
package app.retrofit.services

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.auth.okhttp.OkHttpTokenClient
import app.responses.AccessTokenResult
import backend.StudioServer
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import com.mindbodyonline.connect.api.model.BookEnrollmentBody
import com.mindbodyonline.connect.api.model.UserProfile
import com.mindbodyonline.connect.utils.Endpoint
import com.weldaza.fma.core.data.remote.EnvironmentManager
import grant.TokenGrantRequest
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import serializer.TokenRequestSerializer
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The profile, enrollment and purchase-history jobs over the backend stand-in, through the app's Retrofit
 * services built on EnvironmentManager's API base URL, as the signed-in client.
 */
@RunWith(AndroidJUnit4::class)
class UserServiceOverStudioServerTest {

    private lateinit var server: StudioServer
    private lateinit var okHttpClient: OkHttpClient
    private val environment = EnvironmentManager(Endpoint.PRODUCTION)

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        // The cast to Success makes a failed sign-in fail setup with ClassCastException instead of
        // running the tests unauthenticated.
        val signedIn = OkHttpTokenClient(OkHttpClient(), TokenRequestSerializer(), TokenResponseDeserializer()).requestAccessToken(
            TokenGrantRequest("password", mapOf("username" to server.username, "password" to server.password)),
            ClientConfiguration(Endpoint.PRODUCTION.clientId, "", environment.identityBaseUrl() + "connect/token"),
        ) as AccessTokenResult.Success
        val bearer = "Bearer ${signedIn.accessToken.accessToken}"
        // Every request gets its Authorization header replaced with the same bearer token for the
        // client's whole lifetime.
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", bearer).build()) }
            .build()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * A new service is built per call, but all of them share the authorised client.
     */
    private fun userService() = UserServiceFactory.createUserService(okHttpClient, environment.apiBaseUrl().toHttpUrl())

    @Test
    fun aProfileUpdateIsStoredAndReadBack() = runBlocking {
        val service = userService()
        val profile = service.getSubscriber(SITE, "100077", USER).body()!!
        assertEquals("Jamie", profile.firstName)
        assertEquals("555-0142", profile.mobilePhone)

        // The update sends only the changed fields, and the read-back keeps the untouched first
        // name, so the stored profile is merged rather than replaced.
        val saved = service.updateSubscriber(UserProfile(mobilePhone = "555-0199", city = "Salem"), SITE, "100077", USER)
        assertTrue(saved.isSuccessful)
        val readBack = service.getSubscriber(SITE, "100077", USER).body()!!
        assertEquals("555-0199", readBack.mobilePhone)
        assertEquals("Salem", readBack.city)
        assertEquals("Jamie", readBack.firstName)

        // An invalid email is rejected with 400, and reading another user's profile is refused
        // with 403.
        assertEquals(400, service.updateSubscriber(UserProfile(email = "not-an-address"), SITE, "100077", USER).code())
        assertEquals(403, service.getSubscriber(SITE, "100077", "someone-else").code())
    }

    @Test
    fun bookingAnEnrollmentTakesTheLastSpotAndAFullOneJoinsTheWaitlist() = runBlocking {
        val service = userService()
        val schedule = EnrollmentScheduleFactory.createEnrollmentScheduleService(okHttpClient, environment.apiBaseUrl().toHttpUrl())
            .getEnrollmentSchedule(SITE, "enr-1").body()!!
        assertEquals(listOf("Week 1", "Week 2", "Week 3"), schedule.schedules?.map { it.name })

        // Pilates Foundations has one of its 8 spots left: booking takes it (201).
        assertEquals(201, service.bookEnrollment(BookEnrollmentBody("enr-1"), SITE, USER).code())
        assertEquals(0, server.studio.enrollmentRosters.getValue("enr-1").spotsLeft)
        // Booking the same enrollment again is answered with 409.
        assertEquals(409, service.bookEnrollment(BookEnrollmentBody("enr-1"), SITE, USER).code())
        // The class pass paid one session of its seven.
        assertEquals(6, server.studio.passes.single { it.id == "pass-1" }.remainingSessionCount)

        // The workshop is full: the booking joins its waitlist (202).
        assertEquals(202, service.bookEnrollment(BookEnrollmentBody("7002"), SITE, USER).code())
        assertEquals(404, service.bookEnrollment(BookEnrollmentBody("enr-404"), SITE, USER).code())
    }

    @Test
    fun thePurchaseHistoryIsTheDataFilesWithinTheDates() = runBlocking {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // By default the newest comes first: both transactions in range are returned, and the
        // first is priced 200.
        val all = userService().getPurchaseHistory(SITE, USER, day.parse("2026-01-01")!!, day.parse("2026-12-01")!!).body()!!
        assertEquals(listOf(880001L, 880002L), all.map { it.transactionId })
        assertEquals(200.0, all.first().price, 0.001)

        // Passing false reverses the order to oldest first.
        val oldestFirst = userService().getPurchaseHistory(SITE, USER, day.parse("2026-01-01")!!, day.parse("2026-12-01")!!, false).body()!!
        assertEquals(listOf(880002L, 880001L), oldestFirst.map { it.transactionId })
        // A later start date keeps only the newer transaction, and an unknown site makes the call
        // fail.
        val november = userService().getPurchaseHistory(SITE, USER, day.parse("2026-11-01")!!, day.parse("2026-12-01")!!).body()!!
        assertEquals(listOf(880001L), november.map { it.transactionId })
        assertFalse(userService().getPurchaseHistory("9999", USER, day.parse("2026-01-01")!!, day.parse("2026-12-01")!!).isSuccessful)
    }

    private companion object {
        const val SITE = "5001"
        const val USER = "user-77"
    }
}
