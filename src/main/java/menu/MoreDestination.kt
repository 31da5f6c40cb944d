/*
 * A closed set of singleton targets for the More tab's rows. Because the class is sealed, a when
 * over it can be checked for exhaustiveness. Adding an object therefore makes every exhaustive
 * when that maps destinations to actions fail to compile until it handles the new case.
 */
package menu

/**
 * Where a row of the "More" tab leads. The tab's fragment maps each destination to its action.
 */
sealed class MoreDestination {
    object CreateAccount : MoreDestination()
    object Faq : MoreDestination()
    object Feedback : MoreDestination()
    object SignIn : MoreDestination()
    object SignOut : MoreDestination()
    object Settings : MoreDestination()
    object RecentNotifications : MoreDestination()
    object ContactUs : MoreDestination()
    object Perks : MoreDestination()
    object Reviews : MoreDestination()
    object Purchase : MoreDestination()
    object Refresh : MoreDestination()
    object Preferences : MoreDestination()

    /** The Profile tab's schedule page, and the full location picker. */
    object Schedule : MoreDestination()
    object Locations : MoreDestination()
}
