/*
 * Turns four LiveData values of the staff view model into the title text, the nameView text and
 * the visibility of the loading overlay, the empty screen and the detail layout. Setting the view
 * model, invalidateAll and any observed change all set dirty and ask for a rebind. executeBindings
 * then clears dirty, re-registers the four slots, writes the views and finally runs the two
 * included bindings.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LiveData
import com.weldaza.fma.R
import com.weldaza.fma.feature.staff.StaffDetailViewModel
import databinding.EmptyScreenLayoutBinding
import databinding.LoadingOverlayDataBinding

/**
 * The binding of layout/fragment_staff_detail: the staff member's name in the title, the bio
 * below it, the loading overlay while loading and the empty screen after a failed load. Each
 * LiveData of the view model is one local field; a change to any of them rebinds.
 */
class StaffDetailBindingImpl(bindingComponent: DataBindingComponent?, root: View) : StaffDetailBinding(
    bindingComponent, root, 4,
    root.findViewById<LinearLayout>(R.id.staff_header_layout),
    root.findViewById<TextView>(R.id.staff_title_view),
    root.findViewById<ComposeView>(R.id.header_compose),
    EmptyScreenLayoutBinding(bindingComponent, root.requireViewById<View>(R.id.staff_included_info)),
    root.findViewById<ComposeView>(R.id.footer_compose),
    LoadingOverlayDataBinding(bindingComponent, root.requireViewById<View>(R.id.staff_included_avatar)),
    root.findViewById<ConstraintLayout>(R.id.staff_detail_layout),
    root.findViewById<TextView>(R.id.staff_name_view),
    root.findViewById<ConstraintLayout>(R.id.staff_action_layout),
) {
    @Volatile
    private var dirty = true

    init {
        root.tag = null
        // Makes this binding the container of each included binding, so a rebind request from
        // either one is routed through this binding.
        setContainedBinding(includedInfo)
        setContainedBinding(includedAvatar)
        invalidateAll()
    }

    override fun setStaffViewModel(staffViewModel: StaffDetailViewModel?) {
        this.staffViewModel = staffViewModel
        invalidateAll()
    }

    override fun invalidateAll() {
        dirty = true
        includedInfo.invalidateAll()
        includedAvatar.invalidateAll()
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean =
        dirty || includedInfo.hasPendingBindings() || includedAvatar.hasPendingBindings()

    /**
     * variableId is not checked: any StaffDetailViewModel or null is accepted and reported as
     * handled, and any other value returns false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean =
        if (variable is StaffDetailViewModel || variable == null) {
            setStaffViewModel(variable as StaffDetailViewModel?)
            true
        } else {
            false
        }

    /**
     * Every field change marks the binding dirty, whatever its slot, and returning true makes
     * ViewDataBinding schedule a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        // dirty is cleared before the values are read, so a change that arrives during this pass
        // marks the binding dirty again instead of being lost.
        dirty = false
        val viewModel = staffViewModel
        val fullName: LiveData<String>? = viewModel?.fullName
        val bio = viewModel?.bio
        val isLoading = viewModel?.isLoading
        val showEmptyError = viewModel?.showEmptyError
        // Slot numbers 0 to 3 must stay below the local field count of 4 passed to the
        // constructor. With a null view model, each slot gets null and its old observation is
        // dropped.
        updateLiveDataRegistration(0, fullName)
        updateLiveDataRegistration(1, bio)
        updateLiveDataRegistration(2, isLoading)
        updateLiveDataRegistration(3, showEmptyError)

        titleView.text = fullName?.value
        nameView.text = bio?.value
        // Null counts as false. For example, isLoading true with showEmptyError true shows both
        // the overlay and the empty screen and hides the detail layout.
        includedAvatar.root.visibility = if (isLoading?.value == true) View.VISIBLE else View.GONE
        val failed = showEmptyError?.value == true
        includedInfo.root.visibility = if (failed) View.VISIBLE else View.GONE
        detailLayout.visibility = if (failed) View.GONE else View.VISIBLE

        executeBindingsOn(includedInfo)
        executeBindingsOn(includedAvatar)
    }
}
