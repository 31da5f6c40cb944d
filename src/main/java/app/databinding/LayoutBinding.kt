/*
 * Finds the popup's title and list once at inflate time and keeps the owner and model as they
 * arrive. Each setter retries observe, which returns early until both are present, so the two
 * setters work in either order.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * Binding of the user-selection popup (layout view_user_selection_popup): a title over the list of
 * users. Once both the lifecycle owner and the view model are set, the list shows the view model's
 * users as they change.
 */
internal class LayoutBinding private constructor(
    val root: View,
    val titleText: TextView,
    val userRecyclerView: RecyclerView,
) {
    private var lifecycleOwner: LifecycleOwner? = null
    private var viewModel: UserViewModel? = null

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
        observe()
    }

    fun setViewModel(userViewModel: UserViewModel) {
        viewModel = userViewModel
        observe()
    }

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val model = viewModel ?: return
        // The adapter is looked up on every change. If none is installed, or it is not a
        // UserIdentityAdapter, that update is dropped silently, so the adapter must be set before
        // data arrives for the list to show it.
        model.users.observe(owner) { users ->
            (userRecyclerView.adapter as? UserIdentityAdapter)?.submitList(users)
        }
    }

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutBinding {
            // Inflated with no parent, so the root's layout_* attributes are ignored; whoever
            // shows the popup supplies the container.
            val root = inflater.inflate(R.layout.view_user_selection_popup, null, false)
            return LayoutBinding(
                root,
                root.requireViewById<TextView>(R.id.popup_user_selection_title),
                root.requireViewById<RecyclerView>(R.id.popup_user_selection_list),
            )
        }
    }
}
