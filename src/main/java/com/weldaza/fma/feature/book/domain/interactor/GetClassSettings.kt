/*
 * Builds a stream of class-booking display settings by merging the selected gym's info with the
 * site settings. Null gym info is dropped, so nothing is emitted until a gym is selected. After
 * that, each new value from either source produces a fresh ClassSettings. The gym's Fitmetrix
 * state becomes either a no-location marker or a labelled URL.
 */
package com.weldaza.fma.feature.book.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import classsettings.ClassSettings
import fitmetrix.FitmetrixSettings
import com.weldaza.fma.core.domain.FmxState
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

@StabilityInferred(parameters = 0)
class GetClassSettings(
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getSiteSettings: GetSiteSettings,
) : FlowUseCase<Unit, ClassSettings> {

    /**
     * The ClassSettings arguments are positional, so their order must match its constructor. Most
     * are Booleans, so a swap would still compile.
     */
    override fun invoke(param: Unit?): Flow<ClassSettings> {
        // combine waits for a first value from both flows, then re-emits with the latest pair
        // whenever either one changes.
        return getSelectedGymInfo().filterNotNull().combine(getSiteSettings.observe()) { info, site ->
            ClassSettings(
                site.isWaitlistEnabled,
                info.settings.showClassAndAppointmentsFooterIconText,
                info.settings.showScheduleFilter,
                info.settings.showModalityFilter,
                info.settings.showLocationFooter,
                info.settings.showStaffModalityFilter,
                info.settings.showAppointmentsLocationName,
                info.settings.showClassesLocationName,
                info.settings.useCustomButtonTextColor,
                info.settings.useCustomButtonColor,
                site.waitlistCapacity,
                when (val state = info.fitmetrixInfo) {
                    // Disabled maps to NoLocation, while Enabled passes its button label and URL
                    // template through unchanged.
                    FmxState.Disabled -> FitmetrixSettings.NoLocation
                    is FmxState.Enabled -> FitmetrixSettings.FitmetrixSettingsUrl(
                        buttonLabel = state.buttonLabel,
                        url = state.urlTemplate,
                    )
                },
                site.isZen,
            )
        }
    }
}
