package com.mindbodyonline.pickaspot.api

import com.weldaza.fma.core.data.remote.EnvironmentManager

/** Where the pick-a-spot service is reached. */
object PickASpotApi {

    /** The pick-a-spot service of the app's current environment, under its API host. */
    class Environment(private val environmentManager: EnvironmentManager) {
        fun baseUrl(): String = environmentManager.apiBaseUrl() + "pick-a-spot/"
    }
}
