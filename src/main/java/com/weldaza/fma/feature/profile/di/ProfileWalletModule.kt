package com.weldaza.fma.feature.profile.di

import com.weldaza.fma.feature.profile.ProfileWalletViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.domain.interactor.GetPurchaseHistory
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The profile's wallet page: the saved payment methods (paymentMethodModule) with the recent
 * purchases read over UserService (book module), and the page's view model.
 */
val profileWalletModule = module {
    factory { GetPurchaseHistory(get(), get(), get()) }
    factory { GetProfilePaymentMethodItems(get(), get(), get()) }
    viewModel { ProfileWalletViewModel(get(), get(), get()) }
}
