package com.weldaza.fma.core.data

/**
 * Turns app values into analytics attributes, which carry only text, numbers and booleans.
 */
object DataHelper {

    /**
     * The [values] as attributes: texts, numbers and booleans stay as they are, an enum becomes its
     * name, null stays null and any other value becomes its text.
     */
    @JvmStatic
    fun toAttributes(values: Map<String, Any?>): Map<String, Any?> =
        values.mapValues { (_, value) ->
            when (value) {
                null, is String, is Number, is Boolean -> value
                is Enum<*> -> value.name
                else -> value.toString()
            }
        }
}
