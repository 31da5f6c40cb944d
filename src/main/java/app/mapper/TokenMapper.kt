package app.mapper

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.concurrent.TimeUnit
import net.openid.appauth.n_2

fun n_2.toAccessToken(): AccessToken {
    return AccessToken(
        c,
        expiresIn(),
        f,
        g,
        b_4
    )
}

/**
 * Returns the seconds from now until d, read as epoch millis. A null d gives 0 and a past value
 * gives a negative number. For example, 90000 ms ahead gives 90.
 */
fun n_2.expiresIn(): Int {
    val currentTimeMillis = System.currentTimeMillis()
    val expirationTime = d?.toLong() ?: currentTimeMillis
    return TimeUnit.MILLISECONDS.toSeconds(expirationTime - currentTimeMillis).toInt()
}
