/*
 * The record kinds a source id can name for standard id encoding.
 */
package com.lorrenor.consplat.data

/**
 * The kind of record a source id names when it is turned into a standard id.
 */
enum class StandardIdSourceKeys {
    LOCATION,
    STAFF,
    APPOINTMENT_TYPE,
    UNKNOWN
}
