/*
 * Maps optional remote live-edit settings to FmxState and back. Disabled maps back to null, so
 * only the Enabled state produces a remote object.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.GymLiveEdit
import com.weldaza.fma.core.domain.FmxState

fun GymLiveEdit?.toLiveEditInfo(enableFitmetrixConfig: Boolean): FmxState {
    // Both the flag and a non-null object are required. If either is missing, the result is
    // Disabled.
    return if (enableFitmetrixConfig && this != null)
        return FmxState.Enabled(
            urlTemplate = this.fitmetrixUrl.orEmpty(),
            buttonLabel = this.buttonName.orEmpty(),
        )
    else
        FmxState.Disabled
}

fun FmxState.toGymLiveEdit(): GymLiveEdit? = when (this) {
    is FmxState.Disabled ->
        null

    is FmxState.Enabled ->
        GymLiveEdit(
            buttonName = this.buttonLabel,
            fitmetrixUrl = this.urlTemplate
        )
}
