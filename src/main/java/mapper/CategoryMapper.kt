/*
 * Builds the argument Bundle for a category's pricing-option list under the KEY_ constants. The
 * receiving screen must read it back with these same keys.
 */
package mapper

import android.content.Context
import android.os.Bundle
import app.labels.toDisplayModel
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2

/**
 * A buy category as the arguments of the pricing-option list it opens: its id, the title it shows
 * (the gym's autopay label for the contracts entry), its program type and its gym and site.
 */
object CategoryMapper {
    const val KEY_ID = "category_id"
    const val KEY_NAME = "category_name"
    const val KEY_TYPE = "category_type"
    const val KEY_GYM_ID = "category_gym_id"
    const val KEY_SITE_ID = "category_site_id"
    const val KEY_IS_AUTOPAY = "category_is_autopay"

    fun map(item: ServiceCategory2, context: Context, autopayLabel: AutopaysLabel): Bundle = Bundle().apply {
        putString(KEY_NAME, item.toDisplayModel(context, autopayLabel).text)
        putLong(KEY_GYM_ID, item.parentId)
        putLong(KEY_SITE_ID, item.siteId)
        // Only a plain entry stores an id and a type. An autopay category leaves KEY_ID and
        // KEY_TYPE unset, so a reader gets the Bundle defaults (0L and null). KEY_IS_AUTOPAY tells
        // the two cases apart.
        when (item) {
            is ServiceCategory2.ServiceCategoryEntry -> {
                putLong(KEY_ID, item.id)
                // The enum is stored by name, so renaming a constant changes what readers parse.
                putString(KEY_TYPE, item.type.name)
                putBoolean(KEY_IS_AUTOPAY, false)
            }
            is ServiceCategory2.AutoPayCategory -> putBoolean(KEY_IS_AUTOPAY, true)
        }
    }
}
