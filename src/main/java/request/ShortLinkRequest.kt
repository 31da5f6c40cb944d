package request

/** A link to shorten before it is shared. */
data class ShortLinkRequest(val url: String)
