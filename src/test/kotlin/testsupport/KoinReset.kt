/*
 * stopKoin clears Koin's global context, so each test's Application can start Koin again instead
 * of throwing because a context is already started.
 */
package testsupport

import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates the manifest's Application, which starts Koin, for every test; Koin's global context
 * outlives a test in the sandbox, so it is stopped before the next Application is set up.
 */
class KoinReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stopKoin()
    }
}
