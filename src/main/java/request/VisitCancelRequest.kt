package request

/** The client's visit [visitId] to cancel. */
data class VisitCancelRequest(val visitId: Long)
