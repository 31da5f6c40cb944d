/*
 * Describes a country by numeric id, name, short code and an optional dialling code, with value
 * equality over all four fields. Printing is handed to formatCountry, and the companion keeps a
 * table of words and the casing they should take.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.authentication.presentation.mapper.formatCountry

class Country2(
    val id: Int,
    val name: String,
    val code: String,
    val phoneCode: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Country2) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (code != other.code) return false
        // Two null dialling codes count as equal.
        if (phoneCode != other.phoneCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + code.hashCode()
        // A null dialling code contributes 0 to the hash.
        result = 31 * result + (phoneCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed text comes entirely from formatCountry.
        return formatCountry(this)
    }

    companion object {
        // Lowercase words mapped to their expected casing
        val specialWords =
            mapOf(
                "of" to "of",
                "and" to "and",
                "the" to "the",
                "part" to "part",
                "former" to "former",
                "mcdonald" to "McDonald",
                "u.s." to "U.S.",
                "d'ivoire" to "d'Ivoire",
            )
    }
}
