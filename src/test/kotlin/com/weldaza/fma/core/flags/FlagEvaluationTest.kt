/*
 * Evaluates DevelopmentFlags, ProductFlags and DataFlags with values placed straight into the
 * FirebaseRemoteConfig singleton's private values map, reached by reflection. The map is cleared
 * after each test so keys do not carry into the next one.
 */
package com.weldaza.fma.core.flags

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Flag evaluation over the Remote Config and LaunchDarkly stand-ins. Remote values are put into
 * the Remote Config instance's value map, as a fetch and activate would.
 */
@RunWith(AndroidJUnit4::class)
class FlagEvaluationTest {

    /**
     * Each read fetches the field again from the singleton through reflection. The cast is
     * unchecked because get returns Any.
     */
    @Suppress("UNCHECKED_CAST")
    private val remoteValues: MutableMap<String, String>
        get() = FirebaseRemoteConfig::class.java.getDeclaredField("values")
            .apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>

    @After
    fun clearRemoteValues() = synchronized(remoteValues) { remoteValues.clear() }

    @Test
    fun developmentFlagFollowsRemoteValueOnlyWhenReleased() {
        // EMPTY_CLASS_STATES is released and BOBOAG_V1 is not, as the assertions below show.
        val released = DevelopmentFlags.EMPTY_CLASS_STATES
        val unreleased = DevelopmentFlags.BOBOAG_V1

        // Missing key: the released default.
        assertTrue(released.isEnabled)
        assertFalse(unreleased.isEnabled)

        // On.
        remoteValues[released.flagKey] = "true"
        remoteValues[unreleased.flagKey] = "true"
        assertTrue(released.isEnabled)
        // A remote value never turns an unreleased flag on.
        assertFalse(unreleased.isEnabled)

        // Off: a present false key disables a released flag.
        remoteValues[released.flagKey] = "false"
        assertFalse(released.isEnabled)

        // A value that is not a boolean keeps the released default.
        remoteValues[released.flagKey] = "sometimes"
        assertTrue(released.isEnabled)
        // The same non-boolean value gives no int value either.
        assertNull(released.intValue)
    }

    @Test
    fun productFlagsAnswerDefaultsWithoutFlagService() {
        // Released boolean flag: on; unreleased: off.
        assertTrue(ProductFlags.MULTI_LOCATION_P0.isEnabled)
        assertFalse(ProductFlags.BOBOAG_V1.isEnabled)
        // Int flags never report enabled and answer their default number.
        assertFalse(ProductFlags.NOTIFICATIONS_REMINDER_COUNT.isEnabled)
        assertEquals(60, ProductFlags.NOTIFICATIONS_REMINDER_COUNT.intValue)
        assertEquals(3, ProductFlags.MULTI_LOCATION_MAX_SELECTABLE.intValue)
        // A boolean flag answers null for intValue.
        assertNull(ProductFlags.MULTI_LOCATION_P0.intValue)
    }

    @Test
    fun stripeParametersComeFromDataFlagJson() {
        // The JSON is read from Remote Config under this key.
        val key = DataFlags.STRIPE_POLLING_PARAMETERS.flagKey

        // Missing key: nothing configured.
        assertNull(getStripePollingParameters().feeRate)

        // The JSON field names map onto the polling parameter properties.
        remoteValues[key] = """{"feeRate":0.029,"tapMessageResourceId":7}"""
        // The double is compared within 1e-9.
        assertEquals(0.029, getStripePollingParameters().feeRate!!, 1e-9)
        assertEquals(7, getStripePollingParameters().tapMessageResourceId)

        // Bad JSON falls back to the defaults.
        remoteValues[key] = "{not json"
        assertNull(getStripePollingParameters().feeRate)
        assertNull(getStripePollingParameters().tapMessageResourceId)
    }
}
