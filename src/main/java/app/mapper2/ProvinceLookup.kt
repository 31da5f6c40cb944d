package app.mapper2

import com.weldaza.fma.core.domain.Province2

/**
 * The province whose code is [code], ignoring case; null when none matches.
 */
fun List<Province2>.findByProvinceCode(code: String?): Province2? =
    if (code == null) null else firstOrNull { it.code.equals(code, ignoreCase = true) }
