package testsupport

import backend.StudioServer
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.weldaza.fma.feature.login.domain.interactor.SignInWithPassword
import credentials.CredentialsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import storage.GymIdStorage
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/** Signs the seeded account in at the stand-in's token endpoint and stores the token as the app does. */
fun StudioServer.signInSeededAccount() {
    val connection = URL("$baseUrl/connect/token").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("fma-android:".toByteArray()))
    val form = "grant_type=password&username=" + URLEncoder.encode(username, "UTF-8") +
        "&password=" + URLEncoder.encode(password, "UTF-8")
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

/**
 * Picks studio 5001/1 and its gym as the app keeps them, and signs the seeded account in through the app's
 * password sign-in (off the main thread, which stays free for what it posts), which also stores the client
 * the studio knows the account by.
 */
fun StudioServer.logInSeededClient() {
    val koin = GlobalContext.get()
    koin.get<GymIdStorage>().setSelectedGymId(1)
    CredentialsManager.getInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext<Application>())
        .storeSite("5001", "1", "America/Los_Angeles", null)
    signInThroughApp()
}

/** Signs the seeded account in as the sign-in screen does (SignInWithPassword), off the main thread. */
fun StudioServer.signInThroughApp() {
    val signInWithPassword = GlobalContext.get().get<SignInWithPassword>()
    val signIn = CoroutineScope(kotlinx.coroutines.Dispatchers.IO).async {
        signInWithPassword(SignInWithPassword.Params(username, password))
    }
    idleUntil { signIn.isCompleted }
    signIn.getCompletionExceptionOrNull()?.let { throw it }
}
