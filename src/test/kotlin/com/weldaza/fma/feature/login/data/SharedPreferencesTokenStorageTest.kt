/*
 * Checks that SharedPreferencesTokenStorage keeps the access token in shared preferences, so a
 * fresh instance reads back what an earlier one saved, through both getToken and the first value
 * of tokenFlow. Saving null clears it for every later instance, and an entry Gson cannot parse
 * reads as no token. All instances in a test share the same preferences file.
 */
package com.weldaza.fma.feature.login.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SharedPreferencesTokenStorageTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every field of the token is set, so equality after the round trip through JSON covers all of
     * them.
     */
    private val token = AccessToken("access", 3600, "refresh", "openid", "Bearer", authTime = 1_000L)

    @Test
    fun aSavedTokenOutlivesTheStoreAndSavingNullSignsOut() = runBlocking {
        val storage = SharedPreferencesTokenStorage(context, Gson())
        storage.saveToken(token)

        // A new store (as after a restart of the app) reads the same token back.
        val reopened = SharedPreferencesTokenStorage(context, Gson())
        assertEquals(token, reopened.getToken())
        assertEquals(token, reopened.tokenFlow.first())

        reopened.saveToken(null)
        assertNull(reopened.getToken())
        assertNull(reopened.tokenFlow.first())
        // A third, fresh store shows the clearing reached the preferences file and was not only
        // held in memory.
        assertNull(SharedPreferencesTokenStorage(context, Gson()).getToken())
    }

    @Test
    fun anUnreadableStoredEntryCountsAsSignedOut() {
        context.getSharedPreferences(SharedPreferencesTokenStorage.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString("access_token", "not json {").commit()

        assertNull(SharedPreferencesTokenStorage(context, Gson()).getToken())
    }
}
