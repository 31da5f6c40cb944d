/*
 * Returns the first gender option whose name equals the given one ignoring case, or null for a
 * null name or no match.
 */
package app.mapper2

import com.weldaza.fma.core.domain.GenderOption

fun List<GenderOption>.findByNameIgnoreCase(name: String?): GenderOption? {
    return if (name == null) null
    else this.find { gender ->
        gender.name.equals(other = name, ignoreCase = true)
    }
}
