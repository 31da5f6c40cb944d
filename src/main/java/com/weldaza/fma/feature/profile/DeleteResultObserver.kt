package com.weldaza.fma.feature.profile

import com.weldaza.fma.core.functional.Outcome
import com.weldaza.fma.core.functional.Outcome.Failure
import com.weldaza.fma.core.functional.Outcome.Success
import errors.ToastHelper

class DeleteResultObserver(private val fragment: ProfileWalletFragment, private val itemIndex: Int) :
    (Outcome<Boolean>) -> Unit {
    /**
     * A failure only shows its error as a toast; a success tells the adapter to remove the row at
     * the index captured on creation.
     */
    private fun handleDeleteResult(result: Outcome<Boolean>) {
        when (result) {
            is Failure -> {
                ToastHelper.show(fragment.activity, result.error)
            }
            is Success -> {
                // The index was captured when the delete started, so changes to the list since
                // then can make it point at a different row.
                with(fragment) { walletAdapter.notifyItemRemoved(itemIndex) }
            }
        }
    }

    override fun invoke(result: Outcome<Boolean>) = handleDeleteResult(result)
}
