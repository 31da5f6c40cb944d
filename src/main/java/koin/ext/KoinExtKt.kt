/*
 * Picks a component's Koin container: its own if it is a KoinProvider, otherwise the global one.
 */
package koin.ext

import android.content.ComponentCallbacks
import app.koin.KoinProvider
import org.koin.core.context.GlobalContext
import org.koin.core.Koin

fun ComponentCallbacks.resolveKoin(): Koin {
    return if (this is KoinProvider) {
        koin
    } else {
        GlobalContext.get()
    }
}
