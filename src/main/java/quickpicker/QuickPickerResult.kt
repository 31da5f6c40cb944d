package quickpicker

import com.weldaza.fma.core.domain.WapLocationEntity

/** The selected location and the other locations the quick picker lists, in their order. */
data class QuickPickerResult(
    val selectedLocation: WapLocationEntity,
    val wapLocations: List<WapLocationEntity>,
)
