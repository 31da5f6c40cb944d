package app.data.repository

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

interface TokenRepository {
    /**
     * The app's token from [source] (stored, else newly requested, when null); throws when none
     * can be had.
     */
    suspend fun retrieveToken(source: DataSource2? = null): AccessToken
}
