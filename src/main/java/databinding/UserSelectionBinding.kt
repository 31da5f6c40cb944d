/*
 * Holds the user selection's top bar and list, and on each pass hands the view model's users to
 * the list's adapter. The one local field observes the users LiveData.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * The binding the data-binding mapper builds for layout/fragment_user_selection: a top bar over the
 * list of users. Once a lifecycle owner is set, the list shows the view model's users as they change.
 */
internal class UserSelectionBinding(bindingComponent: DataBindingComponent?, root: View) :
    DirtyFlagBinding(bindingComponent, root, 1) {

    val composeView: ComposeView = root.requireViewById(R.id.user_selection_top_bar)
    /**
     * Nothing here sets an adapter; bind feeds only a UserIdentityAdapter and leaves a missing or
     * different adapter untouched.
     */
    val recyclerView: RecyclerView = root.requireViewById(R.id.user_selection_list)

    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            // Every assignment invalidates, including setting the same model again.
            invalidateAll()
        }

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean =
        setOnlyVariable<UserViewModel>(variable) { viewModel = it }

    override fun bind() {
        val users = viewModel?.users
        // With no model, users is null, so the registration is dropped and the adapter gets a null
        // list.
        updateLiveDataRegistration(0, users)
        (recyclerView.adapter as? UserIdentityAdapter)?.submitList(users?.value)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): UserSelectionBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_user_selection, null, false)
    }
}
