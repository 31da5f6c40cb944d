package com.mindbodyonline.android.auth.okhttp.domain.interactor.param

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/**
 * Keeps the signed-in user's access token. Storing null removes it, which signs the user out.
 */
interface TokenStorage {
    /** The stored token, or null when there is none. */
    fun getToken(): AccessToken?

    fun saveToken(token: AccessToken?)

    /** The stored token now and after every change. */
    val tokenFlow: Flow<AccessToken?>
}
