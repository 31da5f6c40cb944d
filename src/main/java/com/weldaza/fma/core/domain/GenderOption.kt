/*
 * Describes one gender choice for a site, with active and system flags. It compares and hashes by
 * all five fields.
 */
package com.weldaza.fma.core.domain

class GenderOption(
    val id: Int,
    val siteId: Int,
    val name: String,
    val isActive: Boolean,
    val isSystem: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GenderOption) return false

        // The same id under a different siteId, name or flag is treated as a different option.
        if (id != other.id) return false
        if (siteId != other.siteId) return false
        if (name != other.name) return false
        if (isActive != other.isActive) return false
        if (isSystem != other.isSystem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + siteId.hashCode()
        result = 31 * result + name.hashCode()
        // Each flag adds 1 when true and 0 when false before the next multiply by 31.
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (if (isSystem) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GenderOptionEntity(id=$id, siteId=$siteId, name=$name, isActive=$isActive, isSystem=$isSystem)"
    }
}
