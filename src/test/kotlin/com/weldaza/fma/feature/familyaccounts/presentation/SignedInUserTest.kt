package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/**
 * The user the tabs act for (the shared UserViewModel from the app's Koin graph) follows the
 * session: the signed-in account after sign-in, no one after sign-out.
 */
@RunWith(AndroidJUnit4::class)
class SignedInUserTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopBackend() = server.stop()

    private fun signIn() {
        val connection = URL(server.baseUrl + "/connect/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("fma-android:".toByteArray()))
        val form = "grant_type=password&username=" + URLEncoder.encode(server.username, "UTF-8") +
            "&password=" + URLEncoder.encode(server.password, "UTF-8")
        connection.outputStream.use { it.write(form.toByteArray()) }
        val body = JSONObject(connection.inputStream.bufferedReader().readText())
        GlobalContext.get().get<TokenStorage>().saveToken(
            AccessToken(body.getString("access_token"), body.getInt("expires_in"), body.optString("refresh_token"), body.optString("scope"), body.optString("token_type")),
        )
    }

    @Test
    fun theUserFollowsSignInAndSignOut() {
        val userViewModel = GlobalContext.get().get<UserViewModel>()
        userViewModel.refreshUser()
        assertFalse(userViewModel.isLoggedIn)

        signIn()
        userViewModel.refreshUser()
        assertTrue(userViewModel.isLoggedIn)
        assertEquals("Jamie", userViewModel.currentUser.value?.firstName)
        assertEquals("Jamie Rivera", userViewModel.fullName)
        assertEquals("JR", userViewModel.currentUser.value?.initials)
        assertEquals(false, userViewModel.userSelectionEnabled.value)

        GlobalContext.get().get<AuthTokenManager>().logout()
        userViewModel.refreshUser()
        assertFalse(userViewModel.isLoggedIn)
        assertNull(userViewModel.currentUser.value)
    }
}
