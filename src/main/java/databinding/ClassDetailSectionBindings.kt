/*
 * Data-binding classes for the class detail sections, each a subclass of a generated base that
 * holds the section's view-model fields. Each constructor finds its text views, tags the root and
 * marks the binding dirty. bind registers every LiveData it reads under a fixed local id, which
 * lets their changes reach the binding, and then copies the current values into the views. The
 * number passed to each base is how many local ids that subclass uses.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import app.databinding.IncludedActionsBinding
import app.databinding.IncludedCompositeBinding
import app.databinding.IncludedFooterBinding
import app.databinding.IncludedPriceBinding
import app.databinding.IncludedScheduleBinding
import com.weldaza.fma.R

/** The binding the data-binding mapper builds for layout/view_class_header. */
class ViewClassHeaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    IncludedScheduleBinding(bindingComponent, root, 2) {

    val nameText: TextView = root.requireViewById(R.id.class_header_name)
    val timeText: TextView = root.requireViewById(R.id.class_header_time)

    init {
        setRootTag(root)
        // The property initialisers above run before this block, so every view is found before the
        // first bind is requested.
        invalidateAll()
    }

    override fun bind() {
        val header = mClassHeaderViewModel
        // Local ids 0 and 1 fit the count of 2 passed to the base; each registered LiveData needs
        // its own id below that count.
        updateLiveDataRegistration(0, header?.name)
        updateLiveDataRegistration(1, header?.time)
        // A null view model or an unset value leaves the text empty.
        nameText.text = header?.name?.value
        timeText.text = header?.time?.value
    }
}

/** The binding the data-binding mapper builds for layout/view_class_header_v2. */
class ViewClassHeaderV2Binding(bindingComponent: DataBindingComponent?, root: View) :
    IncludedPriceBinding(bindingComponent, root, 3) {

    val nameText: TextView = root.requireViewById(R.id.class_header_v2_name)
    val timeText: TextView = root.requireViewById(R.id.class_header_v2_time)
    val locationText: TextView = root.requireViewById(R.id.class_header_v2_location)

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun bind() {
        val header = mClassHeaderViewModel
        val location = mClassLocationViewModel
        // Three LiveData take ids 0 to 2, matching the 3 given to the base.
        updateLiveDataRegistration(0, header?.name)
        updateLiveDataRegistration(1, header?.time)
        updateLiveDataRegistration(2, location?.locationName)
        nameText.text = header?.name?.value
        timeText.text = header?.time?.value
        locationText.text = location?.locationName?.value
    }
}

/** The binding the data-binding mapper builds for layout/view_class_staff. */
class ViewClassStaffBinding(bindingComponent: DataBindingComponent?, root: View) :
    IncludedFooterBinding(bindingComponent, root, 1) {

    val staffName: TextView = root.requireViewById(R.id.class_staff_name)

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun bind() {
        val name = mClassStaffViewModel?.name
        // The single registration uses id 0, within the count of 1.
        updateLiveDataRegistration(0, name)
        staffName.text = name?.value
    }
}

/** The binding the data-binding mapper builds for layout/view_class_staff_and_assistants. */
class ViewClassStaffAndAssistantsBinding(bindingComponent: DataBindingComponent?, root: View) :
    IncludedActionsBinding(bindingComponent, root, 1) {

    val staffNames: TextView = root.requireViewById(R.id.class_staff_and_assistants_names)

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun bind() {
        val models = mClassStaffViewModel?.staffModels
        updateLiveDataRegistration(0, models)
        // The staff names are joined with a comma and space; staff named A and B show as "A, B". A
        // null list or an unset value clears the text.
        staffNames.text = models?.value?.staff?.joinToString(", ") { it.name }
    }
}

/** The binding the data-binding mapper builds for layout/view_class_user. */
class ViewClassUserBinding(bindingComponent: DataBindingComponent?, root: View) :
    IncludedCompositeBinding(bindingComponent, root, 2) {

    val userName: TextView = root.requireViewById(R.id.class_user_name)
    val userText: TextView = root.requireViewById(R.id.class_user_text)

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun bind() {
        val user = mUserViewModel?.userState
        val textId = mClassUserViewModel?.userTextId
        updateLiveDataRegistration(0, user)
        updateLiveDataRegistration(1, textId)
        userName.text = user?.value?.fullName
        val id = textId?.value
        // A missing or 0 id clears the text instead of calling setText with 0, which is not a
        // valid resource id.
        if (id != null && id != 0) userText.setText(id) else userText.text = null
    }
}
