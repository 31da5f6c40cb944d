/*
 * Builds HomeViewModel from Koin after logging in the seeded client and adding a Power Yoga visit
 * for tomorrow. It waits until the view model's modules include a NextVisitViewModel, whose next
 * visit must be that class. scheduleLink gives the long class link, while the first value of
 * scheduleFlow gives the shared link, which must differ from it and start with the server's /l/
 * path. classSchedule, read back from the shared link, must name the class and keep that link.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import testsupport.STUDIO_ZONE
import testsupport.logInSeededClient

/**
 * The Home screen's view model as Koin builds it, over the backend stand-in: the client's next visit
 * becomes the next-visit card, and the card invites a friend with a shortened link to the class.
 */
@RunWith(AndroidJUnit4::class)
class NextVisitInviteTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        // A new server is started for each test, and the seeded client is logged in before any
        // view model is built.
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
        // Tomorrow on the studio clock, without fractional seconds, so this visit is the client's
        // next one.
        val tomorrow = LocalDateTime.now(STUDIO_ZONE).plusDays(1).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        server.studio.visits += VisitSeed("visit-next", "Power Yoga", "loc-1", "staff-1", tomorrow)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theNextVisitCardInvitesAFriendWithAShortLink() {
        val home = GlobalContext.get().get<HomeViewModel>()
        // The modules may be null or empty until loading ends, and orEmpty lets the poll keep
        // running until the card module appears.
        idleUntil { home.getModules().value.orEmpty().any { it is NextVisitViewModel } }
        val card = home.getModules().value!!.filterIsInstance<NextVisitViewModel>().single()
        assertEquals("Power Yoga", card.nextVisit.value?.title)

        // Both calls get the same inviter and numbers, so the long link and the shared one
        // describe one invitation.
        val longLink = card.scheduleLink("Ana", 0x777777, 0xffffff)
        // first() collects only the flow's first value, and runBlocking waits for it.
        val shared = runBlocking { card.scheduleFlow("Ana", 0x777777, 0xffffff).first() }

        assertTrue(longLink, longLink.contains("/class/") && longLink.contains("inviter=Ana"))
        assertNotEquals(longLink, shared)
        assertTrue(shared, shared.startsWith(server.baseUrl + "/l/"))
        val invitation = card.classSchedule(shared)
        assertEquals("Power Yoga", invitation.className)
        assertEquals(shared, invitation.classLink)
    }
}
