/*
 * Maps a list item draft to its list model, unwrapping each site id into an int array that keeps
 * the draft's order.
 */
package app.mapper

import lanriria.ListModel
import params.ListItemDraft
import com.weldaza.fma.core.domain.SiteId

internal fun ListItemDraft.toListModel(): ListModel {
    val ids = sites.map(SiteId::value).toIntArray()
    return ListModel(
        planGroupId = planGroup.id,
        includeAccessTime = includeAccessTime,
        classesBySite = ids,
        maxSessionCount = maxSessionCount
    )
}
