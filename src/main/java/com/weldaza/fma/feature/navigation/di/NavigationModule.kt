/*
 * Registers the identity-token use case and the two view models the main navigation uses; both
 * view models are scoped to their owner, so an activity and its fragments can share one.
 */
package com.weldaza.fma.feature.navigation.di

import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.navigation.BottomNavigationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The main navigation's shared state: the bottom navigation and the user the tabs act for (read
 * from the signed-in account's identity token, with the family members related to it).
 */
val navigationModule = module {
    factory { GetIdentityTokenPayload(get(), get()) }
    viewModel { BottomNavigationViewModel() }
    viewModel { UserViewModel(get(), get()) }
}
