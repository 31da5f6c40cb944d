/*
 * Maps each More-tab item to a display row. The profile becomes a header whose subtitle is the
 * localized check-in id, or absent when checkInId is null. Divider becomes a divider. Every other
 * case becomes an entry pairing a localized title with its destination. The when has no else
 * branch, so adding a MoreTabItem case will not compile until it gets a row here.
 */
package mapper

import android.content.Context
import com.weldaza.fma.R
import menu.MoreDestination
import menu.MoreItem
import moretab.MoreTabItem

/**
 * The "More" tab row for this item: its title in the user's language and the destination a tap
 * opens. Cancel membership only shows: no screen or call of the app cancels a membership.
 */
fun MoreTabItem.toMoreItem(context: Context): MoreItem = when (this) {
    is MoreTabItem.Profile -> MoreItem.Header(
        title = profile.name,
        subtitle = checkInId?.let { context.getString(R.string.more_check_in_id, it) },
        imageUrl = profile.imageUrl,
    )
    // Several rows lead to differently named destinations: Rewards to Perks, Account to Settings
    // and Support to Faq. Look up each pairing here rather than assuming the names match.
    MoreTabItem.Rewards -> MoreItem.Entry(context.getString(R.string.more_rewards), MoreDestination.Perks)
    MoreTabItem.Schedule -> MoreItem.Entry(context.getString(R.string.more_schedule), MoreDestination.Schedule)
    // Its destination is null, unlike every other entry.
    MoreTabItem.CancelMembership -> MoreItem.Entry(context.getString(R.string.more_cancel_membership), null)
    MoreTabItem.Account -> MoreItem.Entry(context.getString(R.string.more_settings), MoreDestination.Settings)
    MoreTabItem.Contact -> MoreItem.Entry(context.getString(R.string.more_contact_us), MoreDestination.ContactUs)
    MoreTabItem.Locations -> MoreItem.Entry(context.getString(R.string.more_locations), MoreDestination.Locations)
    MoreTabItem.Purchase -> MoreItem.Entry(context.getString(R.string.more_buy), MoreDestination.Purchase)
    MoreTabItem.Reviews -> MoreItem.Entry(context.getString(R.string.more_reviews), MoreDestination.Reviews)
    MoreTabItem.Feedback -> MoreItem.Entry(context.getString(R.string.more_feedback), MoreDestination.Feedback)
    MoreTabItem.Divider -> MoreItem.Divider
    MoreTabItem.Support -> MoreItem.Entry(context.getString(R.string.more_help_center), MoreDestination.Faq)
    MoreTabItem.Logout -> MoreItem.Entry(context.getString(R.string.more_sign_out), MoreDestination.SignOut)
    MoreTabItem.Login -> MoreItem.Entry(context.getString(R.string.more_sign_in), MoreDestination.SignIn)
    MoreTabItem.Register -> MoreItem.Entry(context.getString(R.string.more_create_account), MoreDestination.CreateAccount)
}
