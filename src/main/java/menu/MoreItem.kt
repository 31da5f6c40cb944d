package menu

/**
 * A row as the "More" tab's list shows it.
 */
sealed class MoreItem {

    /** The signed-in client: name, and the check-in id under it when there is one. */
    data class Header(val title: String, val subtitle: String?, val imageUrl: String?) : MoreItem()

    /** A tappable entry; [destination] is where a tap leads (null: the entry only shows). */
    data class Entry(val title: String, val destination: MoreDestination?) : MoreItem()

    /** A line between groups of entries. */
    object Divider : MoreItem()
}
