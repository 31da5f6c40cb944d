package lanriria

/**
 * One choice of a list the service offers: the [key] it is sent back under, the [label] shown for
 * it and its [value].
 */
data class PairModel(
    val key: String,
    val label: String,
    val value: String,
)
