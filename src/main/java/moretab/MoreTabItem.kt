/*
 * A sealed row model for the More tab. One data-class row carries the client's profile card, and
 * every other row is a singleton that carries only its kind. Rows of the same kind therefore
 * compare equal, and a when over the type can be exhaustive.
 */
package moretab

import com.weldaza.fma.core.domain.ProfileImage

/**
 * A row of the "More" tab, in the order GetMoreTabItems lists them.
 */
sealed class MoreTabItem {

    /** The signed-in client's card: picture or initials, and the check-in id when there is one. */
    data class Profile(
        val profile: ProfileImage,
        val checkInId: String?,
        val currentLocationId: Long?,
        val businessLink: String?,
    ) : MoreTabItem()

    object Rewards : MoreTabItem()
    object Schedule : MoreTabItem()

    /** What the gym sells (its buy catalog), its reviews, and feedback mail to the gym. */
    object Purchase : MoreTabItem()
    object Reviews : MoreTabItem()
    object Feedback : MoreTabItem()
    object CancelMembership : MoreTabItem()
    object Account : MoreTabItem()
    object Contact : MoreTabItem()
    object Locations : MoreTabItem()
    /**
     * A separator row, not a tappable destination.
     */
    object Divider : MoreTabItem()
    object Support : MoreTabItem()
    object Logout : MoreTabItem()
    object Login : MoreTabItem()
    object Register : MoreTabItem()
}
