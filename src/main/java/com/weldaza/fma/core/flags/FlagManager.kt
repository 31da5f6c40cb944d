/*
 * Reads feature flags from two services: Firebase Remote Config for DevelopmentFlagType entries
 * and LaunchDarkly for ProductFlagType entries. Reads fall back to the entry's defaults when a
 * service gives no answer. The LaunchDarkly client is started and later re-identified through
 * updateLaunchDarklyContext, which keeps the last context in currentContext. The first call
 * initializes the client; later calls identify a new context only when the user key or siteId
 * changes.
 */
package com.weldaza.fma.core.flags

import annotations.DataFlagMarker
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.launchdarkly.sdk.android.LaunchDarklyException
import util.safeLet

object FlagManager {

    /**
     * This is null until the first updateLaunchDarklyContext call. After that, later calls compare
     * against it to decide whether to re-identify.
     */
    private var currentContext: LDContext? = null

    /**
     * Common properties of a feature flag.
     */
    sealed interface FlagDefinition {
        val flagKey: String
        val analyticsName: String
        val isEnabled: Boolean
        val releaseDefaultValue: Boolean
        val flagType: FlagType
        /**
         * Only ProductFlagType entries whose flagType is FlagType.IntValue give a non-null value;
         * DevelopmentFlagType always returns null.
         */
        val intValue: Int?
    }

    /**
     * Flags read from Firebase Remote Config.
     */
    sealed interface DevelopmentFlagType : FlagDefinition {
        /**
         * Default value of any development flag is disabled
         * unless it is expressly released.
         */
        override val isEnabled: Boolean
            get() {
                // An unreleased flag never reaches Remote Config, so no remote value can enable
                // it.
                if (!releaseDefaultValue) return false

                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

                return try {
                    when (firebaseRemoteConfig[flagKey].asBoolean()) {
                        true -> releaseDefaultValue
                        // A key that is present but false disables the flag;
                        // a missing key falls back to the released default
                        false -> if (firebaseRemoteConfig.all.containsKey(flagKey)) {
                            false
                        } else {
                            releaseDefaultValue
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    // A value that is present but cannot be converted makes asBoolean throw, and
                    // the flag keeps its released default.
                    releaseDefaultValue
                }
            }

        override val intValue: Int?
            get() = null
    }

    /**
     * Flags read from LaunchDarkly.
     */
    sealed interface ProductFlagType : FlagDefinition {
        /**
         * Default value of any product flag is disabled.
         */
        override val isEnabled: Boolean
            get() {
                // Only released flags of FlagType.Default consult LaunchDarkly. An IntValue flag
                // such as NOTIFICATIONS_REMINDER_COUNT reads false here even with
                // releaseDefaultValue true. A null client or a LaunchDarklyException yields true.
                return if (flagType == FlagType.Default && releaseDefaultValue) {
                    try {
                        (releaseDefaultValue && LDClient.get()
                            ?.boolVariation(flagKey, releaseDefaultValue) ?: releaseDefaultValue)
                    } catch (exception: LaunchDarklyException) {
                        releaseDefaultValue
                    }
                } else {
                    false
                }
            }

        /**
         * Example: with FlagType.IntValue(60), a missing client or an exception returns 60. Any
         * other flag type returns null without calling LaunchDarkly.
         */
        override val intValue: Int?
            get() = (flagType as? FlagType.IntValue)?.let { flagType ->
                try {
                    LDClient.get()
                        ?.intVariation(flagKey, flagType.value) ?: flagType.value
                } catch (exception: LaunchDarklyException) {
                    flagType.value
                }
            }
    }

    /**
     * Initializes LaunchDarkly on first use, otherwise identifies a new context
     * when the user or the site has changed.
     */
    fun updateLaunchDarklyContext(userId: String, siteId: String?, isAnonymous: Boolean) {
        val context = currentContext ?: run {
            initializeLaunchDarkly(userId, siteId, isAnonymous)
            return
        }

        // Do not re-identify unless the user or the site has changed
        if (context.key == userId && context.getValue("siteId").stringValue() == siteId) {
            // Only the key and siteId are compared, so a call that changes only isAnonymous keeps
            // the old context.
            return
        }

        var updatedContext: LDContext? = null

        safeLet(LDClient.get(), currentContext) { client, _ ->
            val newContext = LDContext.builder(ContextKind.DEFAULT, userId)
                .set("siteId", siteId)
                .anonymous(isAnonymous)
                .build()
            client.identify(newContext)
            updatedContext = newContext
        }
        // currentContext changes only if the identify block ran and set updatedContext. If safeLet
        // skips the block, the old context stays and the next call compares against it again.
        if (updatedContext != null) {
            currentContext = updatedContext
        }
    }

    private fun initializeLaunchDarkly(userId: String, siteId: String?, isAnonymous: Boolean) {
        val context = Application.getInstance()

        val config = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
            .mobileKey(context.getString(R.string.fma_launch_darkly_mobile_key))
            .build()

        // The context is stored before LDClient.init, so any later call takes the
        // compare-and-identify path instead of initializing again.
        currentContext = LDContext.builder(ContextKind.DEFAULT, userId)
            .set("siteId", siteId)
            .anonymous(isAnonymous)
            .build()

        // The trailing 0 is the start wait in seconds, so init returns without waiting for the
        // first flag values.
        LDClient.init(context, config, currentContext, 0)
    }
}
