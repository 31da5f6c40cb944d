package app.koin

import org.koin.mp.KoinPlatformTools
import org.koin.core.Koin

/**
 * Interface to expose the Koin instance.
 */
interface KoinProvider {
    /**
     * Looks the instance up through KoinHolder on every access and does not cache it.
     */
    val koin: Koin
        get() = KoinPlatformTools.defaultContext().get()
}
