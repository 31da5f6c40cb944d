/*
 * Callable action that shows a fragment message built from a string resource id.
 */
package com.weldaza.fma.feature.book

private class WaitlistNullClassAction(
    private val fragment: ClassDetailFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.showMessage(fragment.getString(2132017322))
    }
}
