/*
 * Koin bindings for the settings screen: a new preference-backed settings storage for each
 * injection, and the screen's view model, whose two arguments are resolved by type.
 */
package com.weldaza.fma.feature.settings.di

import com.weldaza.fma.feature.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import storage.SharedPreferencesUserSettingsStorage

/**
 * The settings screen: its view model over the selected studio and the user's stored settings.
 */
val settingsModule = module {
    factory { SharedPreferencesUserSettingsStorage(androidContext()) }
    viewModel { SettingsViewModel(get(), get()) }
}
