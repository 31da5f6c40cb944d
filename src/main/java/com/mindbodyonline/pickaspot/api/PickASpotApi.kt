package com.mindbodyonline.pickaspot.api

import com.weldaza.fma.core.data.remote.EnvironmentManager

/** Where the pick-a-spot service is reached. */
object PickASpotApi {

    /** The environment that BookModuleDefinition registers, over the app's environment manager. */
    class Environment(@Suppress("unused") private val environmentManager: EnvironmentManager)
}
