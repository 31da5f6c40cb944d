package category

/** Loading the buy categories: [isForceRefresh] reloads them from the server. */
data class CategoriesParam(val isForceRefresh: Boolean = false)
