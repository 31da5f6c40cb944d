package lanriria

/**
 * The plan-list query as the service takes it: the plan group id, the access-time flag, the raw
 * site ids in request order and the session cap (null for no cap).
 */
class ListModel(
    val planGroupId: Int,
    val includeAccessTime: Boolean,
    val classesBySite: IntArray,
    val maxSessionCount: Int?,
)
