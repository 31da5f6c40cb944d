/*
 * A Room type converter that saves BigDecimal columns as decimal text and reads them back.
 */
package com.weldaza.fma.core.data.cache.mapper.converters

import androidx.room.TypeConverter
import java.math.BigDecimal

/**
 * Stores amounts as their exact decimal text, so no cent is lost to floating point.
 */
class BigDecimalTypeConverter {
    /**
     * toPlainString avoids exponent form, so 1E+3 is saved as 1000.
     */
    @TypeConverter
    fun encodeBigDecimal(value: BigDecimal): String = value.toPlainString()

    @TypeConverter
    fun parseBigDecimal(value: String): BigDecimal = BigDecimal(value)
}
