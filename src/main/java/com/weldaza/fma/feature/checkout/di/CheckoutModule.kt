package com.weldaza.fma.feature.checkout.di

import com.weldaza.fma.feature.checkout.CartRepositoryImpl
import com.weldaza.fma.feature.checkout.ConnectCartServiceImpl
import com.weldaza.fma.feature.checkout.ConsPlatCartServiceImpl
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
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
}
