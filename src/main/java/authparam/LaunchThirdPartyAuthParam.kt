package authparam

import androidx.activity.result.ActivityResultRegistry
import com.mindbodyonline.connect.utils.OpenIdProvider

/** A third-party sign-in: the [openIdProvider] to sign in with, launched through [activityResultRegistry]. */
data class LaunchThirdPartyAuthParam(
    val openIdProvider: OpenIdProvider,
    val activityResultRegistry: ActivityResultRegistry,
)
