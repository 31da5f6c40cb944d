/*
 * Static helpers for catalog item metadata templates, marked @JvmStatic so Java callers can call
 * them directly.
 */
package templates

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import com.mindbodyonline.android.api.sales.model.pos.catalog.ItemMetadataTemplate
import java.util.Calendar
import java.util.Date

/**
 * Reading the metadata templates of catalog items, and the start date rules of contracts.
 */
object TemplateUtils {

    /** The template of [item] named [name], or null. */
    @JvmStatic
    fun findTemplate(item: CatalogItem, name: String): ItemMetadataTemplate? =
        item.templates?.firstOrNull { it.name == name }

    @JvmStatic
    fun getMetadataValue(template: ItemMetadataTemplate, key: String): String? = template.getMetadataValue(key)

    /**
     * The day a contract of [template] starts when the client picks [selected]: a specific-date
     * contract keeps its own date, a first-of-the-month one starts on the next 1st, a first-or-
     * fifteenth one on the next 1st or 15th, any other on the picked day.
     */
    @JvmStatic
    fun calculateStartDate(template: ContractItemMetadataTemplate, selected: Date): Date {
        // The Calendar uses the default time zone, so the day of the month is read in device time;
        // the time of day is kept.
        val calendar = Calendar.getInstance().apply { time = selected }
        when (template.startType) {
            "SpecificDate" -> return template.startDate ?: selected
            "FirstOfTheMonth", "FirstOfMonth" -> if (calendar.get(Calendar.DAY_OF_MONTH) != 1) {
                // For example, 10 March moves to 10 April and then to 1 April; a date already on
                // the 1st is kept.
                calendar.add(Calendar.MONTH, 1)
                // Adding the month before setting the day stops a 31st from skipping a month: 31
                // January becomes 28 or 29 February, then 1 February.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
            }
            "FirstOrFifteenthOfTheMonth", "FirstOrFifteenth" -> {
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                when {
                    day == 1 || day == 15 -> Unit
                    // For example, the 10th becomes the 15th of the same month.
                    day < 15 -> calendar.set(Calendar.DAY_OF_MONTH, 15)
                    else -> {
                        // For example, the 20th goes to the 1st of the next month.
                        calendar.add(Calendar.MONTH, 1)
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                    }
                }
            }
        }
        // Start types that match no branch fall through to here and return the picked instant
        // unchanged.
        return calendar.time
    }
}
