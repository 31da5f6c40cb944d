package app.data.repository

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

interface TokenRepository {
    /**
     * Returns null when no token is available; the source defaults to null.
     */
    suspend fun retrieveToken(source: DataSource2? = null): AccessToken?
}
