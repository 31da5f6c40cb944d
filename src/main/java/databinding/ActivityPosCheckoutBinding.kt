/*
 * Hand-written binding that ties the checkout's user row to a UserViewModel. The views are looked
 * up from the root at construction. Observing starts only once both the lifecycle owner and the
 * view model are set, in either order, because each setter calls observe and observe returns early
 * while one of them is missing.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * Binding of the checkout's "purchase for" row (in layout/activity_pos_checkout): the name of the
 * user the purchase is for, a progress while that user loads, and a tap that opens the user
 * selection when family members can be picked.
 */
class ActivityPosCheckoutBinding private constructor(val root: View) {

    val userName: TextView = ViewCompat.requireViewById(root, R.id.text_user_name)
    val progress: ProgressBar = ViewCompat.requireViewById(root, R.id.progress_user_row)

    private var lifecycleOwner: LifecycleOwner? = null
    private var viewModel: UserViewModel? = null
    private var isLoading: Boolean = false

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
        observe()
    }

    fun setIsLoading(loading: Boolean?) {
        // Null counts as not loading.
        isLoading = loading == true
        progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setViewModel(model: UserViewModel?) {
        viewModel = model
        observe()
    }

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val model = viewModel ?: return
        // The row's view model belongs to the checkout screen: it loads the signed-in user itself.
        if (model.userState.value == null) model.initialize()
        // A null user means still loading: the name clears and the progress shows. A loaded user
        // fills the name and hides the progress.
        model.userState.observe(owner) { user ->
            userName.text = user?.fullName
            setIsLoading(user == null)
        }
        // Only a true value makes the row tappable; null or false removes the listener and leaves
        // taps doing nothing.
        model.userSelectionEnabled.observe(owner) { enabled ->
            root.isClickable = enabled == true
            root.setOnClickListener(if (enabled == true) View.OnClickListener { model.onUserSelectorClicked() } else null)
        }
    }

    companion object {
        @JvmStatic
        fun bind(root: View): ActivityPosCheckoutBinding = ActivityPosCheckoutBinding(root)
    }
}
