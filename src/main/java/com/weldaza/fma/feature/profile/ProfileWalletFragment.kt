/*
 * Shows one scrolling list built from two adapters joined in order, the passes first and the
 * wallet rows below. Both adapters are fed by the wallet view model's LiveData and are replaced in
 * full on every emission. The view is first loaded without forcing when it is created; pull to
 * refresh and the card form's return load again with forcing. A delete runs from the row's icon
 * through a confirmation dialog to a per-request LiveData from the view model, whose result either
 * removes the row or shows a toast. The binding is held only between view creation and view
 * destruction.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import app.databinding.WalletFragmentBinding
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.functional.Result2 as Outcome
import com.weldaza.fma.core.functional.Result2.Failure
import com.weldaza.fma.core.functional.Result2.Success
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.views.AddPaymentCardActivity
import errors.ToastHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The profile's wallet page: the client's passes (active, then inactive memberships), saved cards,
 * account balances and recent purchases at the selected studio. Pull to refresh reloads them; a
 * card's delete icon removes it; with no pass, the studio's buy screen is offered when it sells
 * online. The add-card action opens the card form, which stores the card to the profile; the list
 * reloads when it returns.
 */
class ProfileWalletFragment : Fragment(R.layout.wallet_fragment) {

    /**
     * Koin ties the view model to this fragment, not to its view, so loaded lists and running
     * loads outlive a view that is rebuilt after rotation or a return from the back stack.
     */
    private val viewModel: ProfileWalletViewModel by viewModel()

    /**
     * Set in onViewCreated; reading it before the first view exists throws, as with any unset
     * lateinit.
     */
    lateinit var walletAdapter: ProfileWalletAdapter

    lateinit var passesAdapter: PassesListAdapter

    /**
     * Non-null only while the view exists.
     */
    private var binding: WalletFragmentBinding? = null

    /** Kept here because the adapter holds its listener weakly. */
    private val itemSelectedListener: (Int) -> Unit = { itemIndex -> confirmDelete(itemIndex) }

    /**
     * Registered during construction, as the Activity Result API requires registration before the
     * fragment starts. The callback ignores the result code, so the list reloads with forcing even
     * when the form is closed without saving.
     */
    private val addCard = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.load(true) }

    /** Opens the card form; kept here because the adapter holds its listener weakly. */
    private val emptyActionListener: () -> Unit = { addCard.launch(AddPaymentCardActivity.createIntent(requireContext(), null, true)) }

    /** The passes list's buy action opens the buy screen; kept here as the adapter holds it weakly. */
    private val passActionListener: (ActionState) -> Unit = { findNavController().navigate(R.id.categoriesFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = WalletFragmentBinding.bind(view)
        binding = b

        // Starts empty; rows arrive through the items observer below.
        walletAdapter = ProfileWalletAdapter(view.context, emptyList()).apply {
            setLabelsEnabled(true)
            setItemSelectedListener(itemSelectedListener)
            setEmptyActionListener(emptyActionListener)
        }
        // Read once per view. Missing gym settings count as buying disabled, and a change to the
        // setting shows only after the view is rebuilt.
        val buyEnabled = Application.getInstance().getCredentialsManager().getGymSettings()?.enableBuyServicesTab == true
        passesAdapter = PassesListAdapter(buyEnabled, view.context, emptyList()).apply {
            setListener(passActionListener)
        }
        // The concat order puts every pass row above the wallet rows.
        b.purchaseList.adapter = ConcatAdapter(passesAdapter, walletAdapter)
        // Pull to refresh also forces the passes to refresh; the spinner then follows the loading
        // LiveData.
        b.swipeRefreshLayout.setOnRefreshListener { viewModel.load(true) }

        // Observing with the view's lifecycle drops these observers when the view is destroyed, so
        // a rebuilt view registers fresh ones without doubling list updates or toasts.
        viewModel.loading.observe(viewLifecycleOwner) { loading -> updateLoadingState(b, loading) }
        // Clearing before adding makes each emission replace the rows instead of appending to
        // them.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            walletAdapter.clear()
            walletAdapter.addItems(items)
        }
        viewModel.passes.observe(viewLifecycleOwner) { passes ->
            passesAdapter.clear()
            passesAdapter.addItems(passes)
        }
        // Errors that arrive while the fragment is not visible are dropped, not queued.
        viewModel.errors.observe(viewLifecycleOwner) { error ->
            if (isVisible) ToastHelper.show(activity, error)
        }

        // Not forced, so the passes may come from what is already stored; when the view is
        // rebuilt, this call restarts both loads on the same view model.
        viewModel.load(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it lets the old view be collected while the fragment sits on the back stack.
        binding = null
    }

    /**
     * Hides the purchase list and shows the refresh spinner while loading, and does the reverse
     * once loading ends.
     */
    private fun updateLoadingState(binding: WalletFragmentBinding, loading: Boolean) {
        // Only the payment method load drives this flag, so the whole list, passes included, stays
        // hidden until the payment method rows arrive or fail.
        with(binding) {
            purchaseList.isVisible = !loading
            swipeRefreshLayout.isRefreshing = loading
        }
    }

    /** Asks before the card at [itemIndex] is deleted. */
    private fun confirmDelete(itemIndex: Int) {
        // Cancel only dismisses; the row is looked up only after the delete is confirmed.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.wallet_delete_card_confirm)
            .setPositiveButton(R.string.delete) { _, _ -> deleteItem(itemIndex) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteItem(itemIndex: Int) {
        // Any other row kind at that index is ignored silently.
        val item = walletAdapter.getItem(itemIndex) as? ProfileState.PaymentMethodState ?: return
        // Each delete gets its own LiveData, observed with the view lifecycle, so a result that
        // arrives after the view is gone is not handled here.
        viewModel.delete(item.paymentMethodEntity).observe(viewLifecycleOwner) { result ->
            handleDeleteResult(result, item)
        }
    }

    /**
     * A failure only shows its error as a toast; a success removes the card's row (the view model
     * then reloads the list).
     */
    private fun handleDeleteResult(result: Outcome<Boolean>, item: ProfileState) {
        when (result) {
            is Failure -> {
                // The row stays in place, so the user can try again.
                ToastHelper.show(activity, result.error)
            }
            is Success -> {
                // Removes the captured row, not whatever row now sits at the index.
                walletAdapter.removeItem(item)
            }
        }
    }
}
