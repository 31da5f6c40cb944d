package com.lorrenor.consplat.data

/**
 * Names the kind of record a source id belongs to, as the standard id encode path spells it:
 * modelGroup, then modelName.
 */
data class SourceModel(
    val modelGroup: String,
    val modelName: String
)
