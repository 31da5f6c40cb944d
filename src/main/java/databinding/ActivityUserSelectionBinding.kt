/*
 * Binding for the user selection screen. It finds the top bar ComposeView and the list
 * RecyclerView by id. Once both lifecycleOwner and viewModel are set, in either order, it feeds
 * the view model's user list into the list's adapter.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * Binding of layout/activity_user_selection: a top bar over the list of users. Once both the
 * lifecycle owner and the view model are set, the list shows the view model's users as they change.
 */
internal class ActivityUserSelectionBinding private constructor(
    private val rootView: LinearLayout,
    val composeView: ComposeView,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    /**
     * Each setter calls observe, so assigning whichever of the two comes second starts the
     * observing.
     */
    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            observe()
        }

    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            observe()
        }

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val model = viewModel ?: return
        // The selection's view model belongs to this screen: it loads the users itself.
        if (model.userLoaded.value != true) model.initialize()
        // A list reaches the adapter only when the adapter is a UserIdentityAdapter. While no
        // adapter is set, or one of another type is, an update is dropped, so the adapter has to
        // be in place before users arrive.
        model.users.observe(owner) { users ->
            (recyclerView.adapter as? UserIdentityAdapter)?.submitList(users)
        }
    }

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityUserSelectionBinding {
            // Inflated without a parent, so the root's layout params come from whatever later adds
            // it. requireViewById throws if either view is missing.
            val root = inflater.inflate(R.layout.activity_user_selection, null, false)
            return ActivityUserSelectionBinding(
                root as LinearLayout,
                root.requireViewById<ComposeView>(R.id.user_selection_top_bar),
                root.requireViewById<RecyclerView>(R.id.user_selection_list),
            )
        }
    }
}
