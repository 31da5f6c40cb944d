/*
 * Models each home screen card as a sealed subtype, so a when over HomeModule covers every card.
 * The visit cards keep their PromoClassEntry private and expose it through entry() or entries().
 * Because they are plain classes, they compare by identity. The message, videos and promo cards
 * are data classes and compare by value. NoUpcomingVisitModule and MilestoneModule are single
 * objects that carry no data.
 */
package com.weldaza.fma.core.domain

/** One card of the home screen, in the order the home screen lists them. */
sealed class HomeModule {

    /** A message of the studio to its clients. */
    data class CustomMessageState(val title: String?, val message: String?) : HomeModule()

    /** The client's next booked visit. */
    class NextVisitModule(private val entry: PromoClassEntry) : HomeModule() {
        fun entry(): PromoClassEntry = entry
    }

    /** The visit the client is in right now (started, not yet over). */
    class CurrentVisitModule(private val entry: PromoClassEntry) : HomeModule() {
        fun entry(): PromoClassEntry = entry
    }

    /** Shown instead of the next visit when the client has none booked. */
    object NoUpcomingVisitModule : HomeModule()

    /** The client's booked visits after the next one. */
    class UpcomingClassesState(private val entries: List<PromoClassEntry>) : HomeModule() {
        fun entries(): List<PromoClassEntry> = entries
    }

    /** The client's last visit, to rate or book again. */
    class LastVisitModule(private val entry: PromoClassEntry) : HomeModule() {
        fun entry(): PromoClassEntry = entry
    }

    /** The client's last visit when it was not checked in to. */
    class LastVisitAltModule(private val entry: PromoClassEntry) : HomeModule() {
        fun entry(): PromoClassEntry = entry
    }

    /** The studio's newest videos. */
    data class NewVideosState(val videos: List<Video>) : HomeModule() {
        /**
         * Every field except id may be null, so a card must cope with a video that lacks a title,
         * subtitle, image or length.
         */
        data class Video(val id: String, val title: String?, val subtitle: String?, val imageUrl: String?, val durationText: String?)
    }

    /** The "What's hot" promo groups, each with its promo. */
    data class WhatsHotState(val promoGroups: List<PromoGroupWithPromo>) : HomeModule()

    /** The client's milestones (class counts reached). */
    object MilestoneModule : HomeModule()
}
