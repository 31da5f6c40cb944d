/*
 * Every base URL comes from the selected Endpoint and passes through resolve, which can send it to
 * another host. Because environment is volatile, a change made on one thread is seen by the next
 * call on any other thread.
 */
package com.weldaza.fma.core.data.remote

import com.mindbodyonline.connect.utils.Endpoint
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Holds the environment the app talks to and hands out its base URLs.
 *
 * When the JVM system property [BACKEND_URL_PROPERTY] holds a URL (for example a stand-in server
 * on this machine, `http://127.0.0.1:8080`), every base URL handed out keeps its path but takes
 * that URL's scheme, host and port. The property is read on every call.
 */
class EnvironmentManager(
    @Volatile var environment: Endpoint = Endpoint.PRODUCTION,
) {
    /** Base URL of the app's API in the current environment, ending in "/". */
    fun apiBaseUrl(): String = resolve(environment.apiUrl)

    /** Base URL of the identity service in the current environment, ending in "/". */
    fun identityBaseUrl(): String = resolve(environment.identityUrl)

    /**
     * [url] moved to the host set in [BACKEND_URL_PROPERTY], or [url] unchanged when the property
     * is unset, blank or not a URL.
     */
    fun resolve(url: String): String {
        // Any step can yield null (property unset, only whitespace, or not parseable), and a null
        // returns url unchanged.
        val backend = System.getProperty(BACKEND_URL_PROPERTY)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.toHttpUrlOrNull()
            ?: return url
        // The port is set explicitly because HttpUrl gives the scheme's default port when none is
        // written, so the old port never carries over. A malformed url throws here.
        return url.toHttpUrl().newBuilder()
            .scheme(backend.scheme)
            .host(backend.host)
            .port(backend.port)
            .build()
            .toString()
    }

    companion object {
        const val BACKEND_URL_PROPERTY = "fma.backend.url"
    }
}
