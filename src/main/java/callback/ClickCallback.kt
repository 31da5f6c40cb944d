package callback

/**
 * The same click forwarding as [ViewClickListener], for bindings that implement
 * [ClickCallback.Listener].
 */
class ClickCallback(listener: Listener, sourceId: Int) : ViewClickListener(listener, sourceId) {

    /** Receives the clicks, with the source id given to the [ClickCallback]. */
    interface Listener : ViewClickListener.ClickCallback
}
