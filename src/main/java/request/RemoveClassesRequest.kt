package request

import com.weldaza.fma.core.domain.ClassEntity

/** The classes whose events come off the device calendar. */
data class RemoveClassesRequest(val classes: List<ClassEntity?>)
