package extensions

/** The text as analytics values are written: lower case, words joined by hyphens. */
fun String?.toAnalyticsValue(): String =
    orEmpty().trim().lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
