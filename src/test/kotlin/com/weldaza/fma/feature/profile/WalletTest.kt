package com.weldaza.fma.feature.profile

import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.presentation.ProfileState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * The profile's wallet page in the signed-in app (its Koin graph, the backend stand-in): it lists
 * the seeded saved card, the account balance and the recent purchases.
 */
@RunWith(AndroidJUnit4::class)
class WalletTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listsTheSavedCardTheAccountAndThePurchases() {
        val main = server.openMainTabs() as FragmentActivity
        val wallet = ProfileWalletFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()

        fun rows(): List<ProfileState> = (0 until wallet.walletAdapter.itemCount)
            .filter { wallet.walletAdapter.isValidPosition(it) }
            .map { wallet.walletAdapter.getItem(it) }
        idleUntil { rows().any { it is ProfileState.Purchase } }

        val methods = rows().filterIsInstance<ProfileState.PaymentMethodState>().map { it.paymentMethodEntity }
        val card = methods.filterIsInstance<PaymentMethod2.BankCard>().single()
        assertEquals("4242", card.lastFourDigits)
        assertTrue(methods.any { it is PaymentMethod2.Account })
        assertEquals(2, rows().count { it is ProfileState.Purchase })
    }
}
