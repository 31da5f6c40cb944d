/*
 * Callable action that tells the view model the switch-and-book prompt has been shown.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel

private class SwitchAndBookShownAction(
    private val viewModel: ClassDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSwitchAndBookShown()
    }
}
