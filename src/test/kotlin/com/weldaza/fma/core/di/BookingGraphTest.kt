/*
 * Resolves the booking feature's Koin registrations from the global context the application
 * started, with StudioServer running and the app pointed at it for each test. One test only needs
 * each listed type to resolve without throwing. It then checks that CartViewModel is shared and
 * that the bound use cases match GetMultiLocationSelectionEnabled. The other test logs in the
 * seeded client and asks the gift card balance service about a card the wallet lacks, expecting a
 * not-found error. The server stops after each test.
 */
package com.weldaza.fma.core.di

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import apiresult.ApiFailure
import app.checkout.ErrorType
import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction
import backend.StudioServer
import booking.BookingHelper
import com.mindbodyonline.pickaspot.domain.usecase.ConfirmReservation
import com.weldaza.fma.core.data.cache.BookingCache
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.MultiLocationFlowUseCase
import com.weldaza.fma.core.domain.MultiLocationUseCase2
import com.weldaza.fma.core.domain.SingleLocationFlowUseCase
import com.weldaza.fma.core.domain.SingleLocationUseCase2
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailViewModel
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.GiftCardBalanceService
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import schedule.ScheduleCache
import testsupport.logInSeededClient

/**
 * The booking feature's registrations (BookModuleDefinition) in the app's Koin graph, as the
 * Application starts it against the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
class BookingGraphTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // pointAppHere returns the server, so it is kept for stopServer.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theBookingRegistrationsResolveWithTheLocationBranchChosenAtStart() {
        val koin = GlobalContext.get()
        // Resolving by class throws for a missing or failing definition, which fails the test.
        listOf(
            BookingHelper::class, BookingCache::class, ScheduleCache::class, ConfirmReservation::class,
            BookAppointment::class, AppointmentDetailViewModel::class, CheckoutViewModel::class,
            FTCContractScreenshotManager::class,
        ).forEach { koin.get<Any>(it) }
        // This view model takes a SavedStateHandle parameter, and an empty one is enough.
        koin.get<AppointmentBookableTimesViewModel> { parametersOf(SavedStateHandle()) }
        // One cart for every screen.
        assertSame(koin.get<CartViewModel>(), koin.get<CartViewModel>())

        // The expected classes follow this flag's value at run time, so the test holds for either
        // setting.
        val multi = GetMultiLocationSelectionEnabled()
        // Exact runtime classes are compared, so a subclass would not match.
        assertEquals(if (multi) MultiLocationUseCase2::class else SingleLocationUseCase2::class, koin.get<UseCase2<*, *>>()::class)
        assertEquals(if (multi) MultiLocationFlowUseCase::class else SingleLocationFlowUseCase::class, koin.get<FlowUseCase<*, *>>()::class)
    }

    @Test
    fun aGiftCardTheClientsWalletDoesNotHoldIsNotFound() = runBlocking {
        server.logInSeededClient()
        // The seeded wallet holds one credit card and no gift card.
        val answer = GlobalContext.get().get<GiftCardBalanceService>()
            .fetchGiftCardBalance(GiftCardRequests.ConnectGiftCardRequest("pm-1", 5001))
        // answer.toString() is the failure message, so a mismatch shows what actually came back.
        assertTrue(answer.toString(), answer == PaymentMethodAction.Error(ErrorType.GiftCardError(ApiFailure.GiftCardNotFound)))
    }
}
