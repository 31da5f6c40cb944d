/*
 * Base for presenters that keep a released flag, which subclasses check before handing results to
 * their screen.
 */
package pos.checkout

/** A presenter that works for a screen until the screen [release]s it. */
abstract class BasePresenter {

    /** True once released: the screen no longer listens. */
    var isReleased: Boolean = false
        private set

    /**
     * Subclasses that override this should call super, or isReleased is never set.
     */
    open fun release() {
        isReleased = true
    }
}
