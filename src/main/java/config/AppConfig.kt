package config

import com.mindbodyonline.connect.utils.Endpoint
import com.weldaza.fma.core.data.remote.EnvironmentManager
import org.koin.java.KoinJavaComponent

/** The app's settings as the running app holds them. */
object AppConfig {

    /** The environment the app talks to (EnvironmentManager's). */
    val endpoint: Endpoint
        get() = KoinJavaComponent.get<EnvironmentManager>(EnvironmentManager::class.java).environment
}
