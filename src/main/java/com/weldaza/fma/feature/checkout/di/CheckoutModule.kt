package com.weldaza.fma.feature.checkout.di

import com.weldaza.fma.feature.checkout.CartRepositoryImpl
import com.weldaza.fma.feature.checkout.ConnectCartServiceImpl
import com.weldaza.fma.feature.checkout.ConsPlatCartServiceImpl
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentHandler
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.dsl.module

/**
 * Cart and checkout: the two cart services and the one cart every screen shares (a single, so the cart
 * built while booking is the one checkout pays).
 */
val checkoutModule = module {
    single { ConsPlatCartServiceImpl(get()) }
    single { ConnectCartServiceImpl(get()) }
    single<CartViewModel> { CartRepositoryImpl(get(), get(), CoroutineScope(SupervisorJob() + Dispatchers.IO)) }
    // The Compose checkout's view model (CheckoutScreen gets it with getViewModel()).
    factory { GetSelectedConnectUserId(get()) }
    factory { ThirdPartyPaymentHandler() }
    viewModel { CheckoutViewModel(get(), get(), get()) }
}
