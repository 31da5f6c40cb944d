package mapper

import app.mapper2.itemsId
import com.weldaza.fma.core.domain.Tab

/**
 * The id a Book tab's page is created with (its "TAB_ITEMS_ID" argument), so a page can be matched
 * to its tab.
 */
fun Tab.tabIdOf(): Long = itemsId
