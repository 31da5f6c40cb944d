/*
 * Tests saved payment methods through the app's Koin graph against a StudioServer with a seeded,
 * signed-in client. setUp starts the server, points the app at it and logs in before any lookup,
 * because ListPaymentMethods and PaymentMethodRepository are resolved from GlobalContext inside
 * each test. A remote fetch fills the cache that useLocalSource reads later. A delete has to clear
 * both the server and the cache so that the card is gone from checkUniqueId and from a fresh
 * listing.
 */
package com.weldaza.fma.core.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.PaymentMethodRepository
import backend.StudioServer
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.domain.interactor.ListPaymentMethods
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import request.PaymentMethodsRequest
import retrofit2.HttpException
import java.math.BigDecimal
import testsupport.logInSeededClient

/**
 * The wallet's saved payment methods as the app's Koin graph wires them, against the backend
 * stand-in: listed from the server and cached, read back from the cache, deleted on both.
 */
@RunWith(AndroidJUnit4::class)
class PaymentMethodRepositoryImplTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * A getter, so each use resolves from the Koin context as it is at that moment.
     */
    private val listPaymentMethods get() = GlobalContext.get().get<ListPaymentMethods>()

    @Test
    fun listsTheSavedCardAndTheAccountThenServesTheCache() = runBlocking {
        val listed = listPaymentMethods.fetchPaymentMethods(PaymentMethodsRequest(5001))
        val card = listed.filterIsInstance<PaymentMethod2.BankCard>().single()
        assertEquals("4242", card.lastFourDigits)
        assertEquals("Visa", card.brand)
        val account = listed.filterIsInstance<PaymentMethod2.Account>().single()
        // compareTo is used because BigDecimal equals also compares scale, under which 20.0 and
        // 20.00 would differ.
        assertEquals(0, BigDecimal("20.0").compareTo(account.balance))

        // The listing was cached: the local source answers the same methods without the server.
        server.stop()
        val cached = listPaymentMethods(PaymentMethodsRequest(5001, useLocalSource = true)).first()
        assertEquals(card.id, cached.filterIsInstance<PaymentMethod2.BankCard>().single().id)
        assertEquals("4242", cached.filterIsInstance<PaymentMethod2.BankCard>().single().lastFourDigits)
        assertEquals(account, cached.filterIsInstance<PaymentMethod2.Account>().single())
    }

    @Test
    fun deletingACardRemovesItFromServerAndCache() = runBlocking {
        val card = listPaymentMethods.fetchPaymentMethods(PaymentMethodsRequest(5001))
            .filterIsInstance<PaymentMethod2.BankCard>().single()
        val repository = GlobalContext.get().get<PaymentMethodRepository>()
        // checkUniqueId gives false while the card is stored and true once it has been deleted.
        assertFalse(repository.checkUniqueId(card.id, 5001))

        assertTrue(repository.deletePaymentMethod(card.id, 5001))

        assertTrue(repository.checkUniqueId(card.id, 5001))
        val relisted = listPaymentMethods.fetchPaymentMethods(PaymentMethodsRequest(5001))
        assertTrue(relisted.none { it is PaymentMethod2.BankCard })
    }

    @Test(expected = HttpException::class)
    fun anotherSiteIsRefused(): Unit = runBlocking {
        // Site 9999 is refused by the server, and the Retrofit HttpException reaches the test
        // unwrapped.
        listPaymentMethods.fetchPaymentMethods(PaymentMethodsRequest(9999))
        // The trailing Unit makes the block's value match the declared Unit return type.
        Unit
    }
}
