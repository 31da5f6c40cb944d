/*
 * Persists the access token as Gson JSON in preferences and mirrors it in a StateFlow, which
 * serves all reads; the file is read only at construction and written only on saves.
 */
package com.weldaza.fma.feature.login.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the signed-in user's token in the app's private preferences file [PREFS_NAME], as the
 * token's JSON. [tokenFlow] starts from the stored token and follows every save, so a sign-out
 * (saving null) reaches its collectors at once.
 */
class SharedPreferencesTokenStorage(
    private val prefs: SharedPreferences,
    private val gson: Gson,
) : TokenStorage {

    constructor(context: Context, gson: Gson) : this(
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
        gson,
    )

    /**
     * Read once at construction, so a token written to the file by other code afterwards is not
     * seen here.
     */
    private val token = MutableStateFlow(readToken())

    override val tokenFlow: Flow<AccessToken?> = token.asStateFlow()

    override fun getToken(): AccessToken? = token.value

    /**
     * The preference edit is applied before the flow updates, so a collector reacting to the new
     * value finds it already in the preferences; saving null when none is stored emits nothing,
     * since a StateFlow skips equal values.
     */
    override fun saveToken(token: AccessToken?) {
        if (token == null) {
            prefs.edit().remove(KEY_TOKEN).apply()
        } else {
            prefs.edit().putString(KEY_TOKEN, gson.toJson(token)).apply()
        }
        this.token.value = token
    }

    /** The stored token; an unreadable entry counts as none. */
    private fun readToken(): AccessToken? = prefs.getString(KEY_TOKEN, null)?.let { json ->
        runCatching { gson.fromJson(json, AccessToken::class.java) }.getOrNull()
    }

    companion object {
        const val PREFS_NAME = "auth_token"
        private const val KEY_TOKEN = "access_token"
    }
}
