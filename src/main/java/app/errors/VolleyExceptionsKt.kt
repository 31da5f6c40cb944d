package app.errors

import com.android.volley.NetworkError
import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException

fun VolleyError.toException(): Exception {
    // Connectivity failures map to NoNetworkException; anything else becomes ServerException
    // carrying the response body text or, if none, the message.
    return if (this is NetworkError) {
        NoNetworkException()
    } else {
        ServerException(networkResponse?.data?.decodeToString() ?: message, this)
    }
}
