package quickpicker

import com.weldaza.fma.core.domain.WapLocationEntity

/** The selected location and the other locations the quick picker lists, in their order. */
data class QuickPickerResult(
    val selected: WapLocationEntity,
    val locations: List<WapLocationEntity>,
)
