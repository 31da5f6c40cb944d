/*
 * Configures a Ktor client on the CIO engine with a request timeout, lenient JSON content
 * negotiation and default headers. The access token is captured once, when the client is built,
 * and is sent until a new client replaces this one.
 */
package com.lorrenor.consplat.networking

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Builds the HttpClient a [ConsPlatClient] sends its requests with: JSON bodies both ways, and the
 * signed-in user's access token as a bearer token (none when [accessToken] is empty). The client
 * does not refresh tokens itself; [refreshToken] is kept by the caller's session, and a new client
 * is built when the tokens change.
 */
@Suppress("UNUSED_PARAMETER")
fun createHttpClient(accessToken: String, refreshToken: String): HttpClient = HttpClient(CIO) {
    // Non-2xx statuses come back as responses, so ConsPlatClient can map each one to its failure.
    expectSuccess = false
    install(HttpTimeout) {
        // Covers the whole request; when it runs out, ConsPlatClient reports ServerError.
        requestTimeoutMillis = 60_000L
    }
    install(ContentNegotiation) {
        json(Json {
            // Lenient parsing accepts input that strict JSON rejects, such as unquoted strings.
            isLenient = true
            // Unknown response fields are ignored so new server fields do not break decoding.
            ignoreUnknownKeys = true
        })
    }
    // Sets Content-Type on every request, and an Authorization Bearer header when the token is not
    // empty.
    defaultRequest {
        contentType(ContentType.Application.Json)
        if (accessToken.isNotEmpty()) bearerAuth(accessToken)
    }
}
