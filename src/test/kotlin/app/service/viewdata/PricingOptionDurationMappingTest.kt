/*
 * Checks the text-to-PricingOptionDurationType mapping, where only the exact unit names Months,
 * Weeks and Days map to their types.
 */
package app.service.viewdata

import com.weldaza.fma.feature.book.appointment.presentation.model.PricingOptionDurationType
import org.junit.Assert.assertEquals
import org.junit.Test

class PricingOptionDurationMappingTest {

    @Test
    fun onlyTheExactUnitNamesMap() {
        assertEquals(PricingOptionDurationType.MONTHS, "Months".toPricingOptionDurationType())
        assertEquals(PricingOptionDurationType.WEEKS, "Weeks".toPricingOptionDurationType())
        assertEquals(PricingOptionDurationType.DAYS, "Days".toPricingOptionDurationType())
        // Matching is case-sensitive, so lower-case "days" is UNKNOWN, and null also gives
        // UNKNOWN.
        assertEquals(PricingOptionDurationType.UNKNOWN, "days".toPricingOptionDurationType())
        assertEquals(PricingOptionDurationType.UNKNOWN, null.toPricingOptionDurationType())
    }
}
