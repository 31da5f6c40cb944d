/*
 * Builds the Mixpanel client on each call through MixpanelAPI.getInstance, using the token from
 * the string resources; the Unit parameter is unused.
 */
package com.weldaza.fma.core.feature.analytics.mixpanel

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.UseCase
import com.mixpanel.android.mpmetrics.MixpanelAPI

class MixpanelClientProvider(private val context: Context): UseCase<Unit, MixpanelAPI> {
    override fun invoke(param: Unit?): MixpanelAPI {
        return MixpanelAPI.getInstance(
            context,
            context.getString(R.string.mixpanel_token),
            true
        )
    }
}
