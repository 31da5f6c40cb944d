package model

import com.weldaza.fma.core.domain.WapLocationEntity

/**
 * One location row of the quick picker: the [location], whether it is the chosen one, and whether
 * choosing it needs the app to switch to it (it is not the app's location).
 */
data class LocationQuickPickerItemState(
    val location: WapLocationEntity,
    val isSelected: Boolean,
    val requiresSwitch: Boolean,
)
