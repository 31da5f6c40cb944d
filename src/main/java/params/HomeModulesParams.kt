package params

/** Loads the home modules; [forceRefresh] skips the cached modules. */
data class HomeModulesParams(val forceRefresh: Boolean)
