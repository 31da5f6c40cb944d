package com.weldaza.fma.core.data.cache.mapper.converters

import androidx.room.TypeConverter

class StringListTypeConverter {

    @TypeConverter
    fun encodeStringList(value: List<String>): String {
        // Each element is wrapped in double quotes inside brackets, so ["a","b"] becomes
        // "[\"a\",\"b\"]"; parsing splits only on commas between a closing and an opening quote.
        return value.joinToString(separator = ",", prefix = "[", postfix = "]") { "\"$it\"" }
    }

    @TypeConverter
    fun parseStringList(value: String): List<String> {
        return value.removeSurrounding(prefix = "[", suffix = "]")
            .split(Regex("(?<=\"),(?=\")"))
            .filter { it.isNotBlank() }
            .map { it.removeSurrounding("\"") }
    }

    /**
     * Reads the same bracketed, quoted format as the string list; any element that is not an
     * integer makes toInt throw.
     */
    @TypeConverter
    fun parseIntList(value: String): List<Int> {
        return value.removeSurrounding(prefix = "[", suffix = "]")
            .split(",")
            .filter { it.isNotBlank() }
            .map { it.removeSurrounding("\"").toInt() }
    }
}
