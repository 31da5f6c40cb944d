/*
 * Koin bindings for third-party sign-in. The connectivity monitor is one instance for the app's
 * lifetime. The OpenID provider, the code step, the token step and StartThirdPartyLogIn are built
 * anew on every request. The provider reads the environment each time it is created.
 * StartThirdPartyLogIn's seven arguments are resolved by type from this and other modules.
 */
package com.weldaza.fma.feature.login.di

import android.net.Uri
import app.data.repository.ConnectivityMonitor
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.login.data.NetworkConnectivityMonitor
import com.weldaza.fma.feature.login.domain.interactor.GetAuthTokenForAuthCode
import com.weldaza.fma.feature.login.domain.interactor.GetThirdPartyAuthCode
import com.weldaza.fma.feature.login.domain.interactor.StartThirdPartyLogIn
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Third-party sign-in: the identity service's OpenID provider (its authorize and token endpoints in
 * the current environment), the code and token steps, and the network check.
 * TokenStorage and EnvironmentManager come from the authentication module, StoreLegacyInfo from the
 * profile domain module.
 */
val loginModule = module {
    single<ConnectivityMonitor> { NetworkConnectivityMonitor(androidContext()) }
    factory {
        val environment = get<EnvironmentManager>()
        // The base URL is joined to each path as is, so it must end with a slash: a base ending in
        // "/" gives "<base>connect/authorize".
        val identity = environment.identityBaseUrl()
        // The redirect URI takes the app's package name as its scheme, so a package a.b gives
        // a.b:/oauth2redirect.
        OpenIdProvider(
            name = "identity",
            authorizationEndpoint = Uri.parse(identity + "connect/authorize"),
            tokenEndpoint = Uri.parse(identity + "connect/token"),
            clientId = environment.environment.clientId,
            redirectUri = Uri.parse(androidContext().packageName + ":/oauth2redirect"),
            scope = environment.environment.authScope,
        )
    }
    factory { GetThirdPartyAuthCode(androidContext()) }
    // Each token step created here gets a new OkHttpClient of its own, with default settings.
    factory { GetAuthTokenForAuthCode(OkHttpClient()) }
    factory { StartThirdPartyLogIn(get(), get(), get(), get(), get(), get(), get()) }
}
