package testsupport

import backend.StudioServer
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
