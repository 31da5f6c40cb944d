/*
 * Registers only the view model; Koin resolves its three constructor arguments by type when a
 * screen asks for it.
 */
package com.weldaza.fma.feature.buy.di

import com.weldaza.fma.feature.buy.AddPaymentCardViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The add-a-card screen's model (the wallet's service and repository come from paymentMethodModule). */
val paymentCardModule = module {
    viewModel { AddPaymentCardViewModel(get(), get(), get()) }
}
