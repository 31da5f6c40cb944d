package com.weldaza.fma.feature.book

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.Outcome
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookEnrollment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import credentials.CredentialsManager
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/** Enrollments through the app's Koin wiring against the backend stand-in: their sessions, and booking one. */
@RunWith(AndroidJUnit4::class)
class EnrollmentBookingTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        CredentialsManager.getInstance(ApplicationProvider.getApplicationContext<Application>()).storeSite("5001", "1", "America/Los_Angeles", null)
        signIn()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun anEnrollmentListsItsSessionsAndBooksTheClientOnce() = runBlocking {
        val sessions = GlobalContext.get().get<GetEnrollmentSchedule>()(GetEnrollmentSchedule.Request("7001", "5001"))
        assertEquals(listOf("Week 1", "Week 2", "Week 3"), sessions.map { it.selectionText })

        val bookEnrollment = GlobalContext.get().get<BookEnrollment>()
        assertEquals(Outcome.Empty, bookEnrollment(BookEnrollment.Request("7001")))
        // A second booking is refused with the server's message.
        val again = bookEnrollment(BookEnrollment.Request("7001"))
        assertTrue(again is Outcome.Error && again.message!!.contains("already signed up"))
    }

    private fun signIn() {
        val connection = URL(server.baseUrl + "/connect/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("fma-android:".toByteArray()))
        val form = "grant_type=password&username=" + URLEncoder.encode(server.username, "UTF-8") +
            "&password=" + URLEncoder.encode(server.password, "UTF-8")
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, connection.responseCode)
        val body = JSONObject(connection.inputStream.bufferedReader().readText())
        GlobalContext.get().get<TokenStorage>().saveToken(
            AccessToken(
                accessToken = body.getString("access_token"),
                expiresIn = body.getInt("expires_in"),
                refreshToken = body.optString("refresh_token"),
                scope = body.optString("scope"),
                tokenType = body.optString("token_type"),
            )
        )
    }
}
