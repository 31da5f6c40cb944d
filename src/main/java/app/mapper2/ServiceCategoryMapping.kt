/*
 * Flattens a service category response into one list. Ordinary categories come first in response
 * order, followed by a single auto-pay entry when hasAutoPays is true.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.GetServiceCategoryResponse
import com.weldaza.fma.core.domain.ServiceCategory2
import com.mindbodyonline.domain.ProgramType

fun GetServiceCategoryResponse.toServiceCategoryItems(gymId: Long): List<ServiceCategory2> {
    val result: MutableList<ServiceCategory2> = mutableListOf<ServiceCategory2>()
    // A category is skipped when either livestream flag is true. Null flags count as not true, so
    // categories without flags are kept.
    categories.orEmpty().forEach { category ->
        if (category.livestreamEnabled != true && category.lorrenorLivestreamEnabled != true) {
            // A null type is parsed as "other", and a null id or siteId becomes 0.
            result.add(
                ServiceCategory2.ServiceCategoryEntry(
                    id = category.id?.toLong() ?: 0L,
                    parentId = gymId,
                    siteId = siteId ?: 0L,
                    name = category.name.orEmpty(),
                    type = ProgramType.fromString(category.type ?: "other"),
                )
            )
        }
    }

    if (hasAutoPays == true) {
        result.add(
            ServiceCategory2.AutoPayCategory(
                parentId = gymId,
                siteId = siteId ?: 0L,
            )
        )
    }

    return result
}
