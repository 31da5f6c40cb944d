/*
 * Registers GetCurrentUserId as a factory, so each injection gets a new one, and the two checkout
 * view models, which Koin builds when they are requested.
 */
package com.weldaza.fma.feature.buy.di

import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId
import com.weldaza.fma.feature.buy.PosCheckoutViewModel
import com.weldaza.fma.views.viewmodels.SelectPaymentsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The pricing-option list of a buy category (or of one class, appointment or schedule): the
 * catalog's settings and rows, the user the point-of-sale presenter buys for, and the checkout's
 * payment selection.
 */
val posServicesModule = module {
    factory { GetCurrentUserId(get()) }
    // Both constructor arguments are resolved by type from definitions in other modules.
    viewModel { PosCheckoutViewModel(get(), get()) }
    viewModel { SelectPaymentsViewModel() }
}
