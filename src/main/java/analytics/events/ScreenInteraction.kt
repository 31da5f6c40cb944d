package analytics.events

import app.analytics.AnalyticsConstants.ScreenView

/** The on-screen elements whose taps are reported as screen interactions. */
object ScreenInteraction {
    /** The invite-a-friend button of a booked class. */
    val inviteFriend = ScreenView.create("Invite Friend", "invite-friend")
}
