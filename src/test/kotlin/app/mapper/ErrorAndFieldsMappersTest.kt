/*
 * Checks two conversions: the list of required client field names becomes a set of boolean flags,
 * and Volley errors become the app's network or HTTP exceptions. Field names that match nothing
 * are ignored, and a null list gives the same flags as an empty one. The tests run under the
 * AndroidJUnit4 runner.
 */
package app.mapper

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ErrorAndFieldsMappersTest {

    @Test
    fun requiredFieldNamesSetOnlyTheirOwnFlags() {
        // Each recognised name sets only its own flag: "IsMale" sets gender and "EmergContact"
        // sets emergencyContact. "Unknown" sets nothing, and state and firstName stay false.
        val fields = GetRequiredClientFieldsResponse(listOf("IsMale", "EmergContact", "city", "Unknown", "City"))
            .toRequiredFields()
        assertTrue(fields.gender)
        assertTrue(fields.emergencyContact)
        assertTrue(fields.city)
        assertFalse(fields.state)
        assertFalse(fields.firstName)

        val none = GetRequiredClientFieldsResponse(null).toRequiredFields()
        // The flag objects are compared with equals, so a null list and an empty list give exactly
        // the same result.
        assertEquals(GetRequiredClientFieldsResponse(emptyList()).toRequiredFields(), none)
        assertFalse(none.city)
    }

    @Test
    fun volleyErrorsBecomeNetworkOrHttpExceptions() {
        assertTrue(NoConnectionError().toException() is NoNetworkException)

        // A VolleyError with no response becomes an HttpException with a fixed 403 status,
        // "text/plain" content type and fixed body text.
        val withoutResponse = VolleyError().toException() as HttpException
        assertEquals(403, withoutResponse.httpCode)
        assertEquals("text/plain", withoutResponse.contentType)
        assertEquals("No token supplied", withoutResponse.errorBody)

        val response = NetworkResponse(500, "boom".toByteArray(), false, 0L, emptyList())
        // When a response exists, its status code and body bytes, read as text, are carried into
        // the exception instead.
        val withResponse = VolleyError(response).toException() as HttpException
        assertEquals(500, withResponse.httpCode)
        assertEquals("boom", withResponse.errorBody)
    }
}
