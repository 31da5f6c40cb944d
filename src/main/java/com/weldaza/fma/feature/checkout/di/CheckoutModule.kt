package com.weldaza.fma.feature.checkout.di

import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import org.koin.dsl.module

/**
 * Cart and checkout: the two cart services, the one cart every screen shares (a single, so the cart
 * built while booking is the one checkout pays) and the checkout's view model are bound by
 * BookModuleDefinition (book module); this module adds the user the checkout pays for.
 */
val checkoutModule = module {
    // The user the Compose checkout's view model pays for.
    factory { GetSelectedConnectUserId(get()) }
}
