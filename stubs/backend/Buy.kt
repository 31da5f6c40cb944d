// Stand-in for the app's servers (not app code): the buy catalog of a gym (gyms/{gymId}/serviceCategories:
// the categories of what the gym sells online, and whether it sells autopay contracts). A gym's id is its
// location's source id. Written from the app's calls.
package backend

import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** The class category's id: classes are sold under one category of their own. */
private const val CLASSES_CATEGORY_ID = 1

/**
 * The categories [gymId] sells: "Classes" when a class pricing option is on sale, and the category
 * of each appointment service given at the gym that has pricing options; hasAutoPays when a
 * subscription is on sale.
 */
fun Studio.serviceCategories(gymId: String): Reply {
    val location = seed.locations.firstOrNull { it.sourceId.toString() == gymId } ?: throw HttpError.notFound("Gym $gymId")
    val options = seed.pricingOptions
    val services = seed.appointmentServices
        .filter { location.id in it.locations && it.pricingOptions.isNotEmpty() }
        .distinctBy { it.categoryId }
    return Reply.ok(buildJsonObject {
        put("siteId", seed.site.sourceId)
        putJsonArray("categories") {
            if (options.any { it.appliesTo == "classes" && !it.subscription }) {
                addJsonObject {
                    put("id", CLASSES_CATEGORY_ID)
                    put("name", "Classes")
                    put("type", "Class")
                }
            }
            services.forEach { svc ->
                addJsonObject {
                    put("id", svc.categoryId)
                    put("name", svc.categoryName)
                    put("type", "Appointment")
                }
            }
        }
        put("hasAutoPays", options.any { it.subscription })
    })
}
