/*
 * Declares the Koin objects of sign-in: single instances of Gson, the environment manager, a
 * Volley request queue, the credentials manager, the token storage, the identity token service and
 * the token manager, plus a new SignInWithPassword per request and the sign-in view model. Every
 * get() is resolved by type from the loaded modules.
 */
package com.weldaza.fma.feature.authentication.di

import app.data.repository.AuthTokenManager
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.data.PasswordAuthorizationRepositoryImpl
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.IdentityAuthService
import com.weldaza.fma.core.data.remote.VolleyIdentityAuthService
import com.weldaza.fma.feature.authentication.presentation.MembershipNumberRequestViewModel
import com.weldaza.fma.feature.login.data.SharedPreferencesTokenStorage
import com.weldaza.fma.feature.login.domain.interactor.SignInWithPassword
import credentials.CredentialsManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * Sign-in and the signed-in session: the token store, the token endpoint client, the password
 * sign-in and the sign-in screen's view model.
 */
val authenticationModule = module {
    single { Gson() }
    single { EnvironmentManager() }
    // When the Koin container closes, the queue is stopped; the safe call covers a null instance
    // there.
    single<RequestQueue> {
        Volley.newRequestQueue(androidContext())
    } onClose { it?.stop() }
    // Koin keeps the instance returned by CredentialsManager's getInstance.
    single { CredentialsManager.getInstance(androidContext()) }
    single<TokenStorage> { SharedPreferencesTokenStorage(androidContext(), get()) }
    single<IdentityAuthService> { VolleyIdentityAuthService(get(), get(), get()) }
    // A request for AuthTokenManager gets the password-based repository.
    single<AuthTokenManager> { PasswordAuthorizationRepositoryImpl(get(), get(), get(), get()) }
    // factory: each get() builds a new SignInWithPassword.
    factory { SignInWithPassword(get(), get(), get(), get()) }
    // Scoped to the requesting screen, so the fragment's viewModel() gets one that outlives
    // configuration changes.
    viewModel { MembershipNumberRequestViewModel(get(), get(), get()) }
}
