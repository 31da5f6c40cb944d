/*
 * Binds a class's description section from a view model's three LiveData: the subtitle, the text
 * and a visibility flag, all under one dirty flag. The two action areas are separate
 * ReplaceableTextBinding instances registered as contained, so their own rebind requests come
 * through this binding. Each pass writes its own views first and then runs the actions' pending
 * work.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import app.databinding.ClassDescriptionBinding
import app.databinding.ReplaceableTextBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDescriptionViewModel

/**
 * The binding the data-binding mapper builds for layout/view_class_description: the description
 * section of a class detail (its subtitle and text, shown while the class has a description).
 */
class ViewClassDescriptionBinding(bindingComponent: DataBindingComponent?, root: View) :
    ClassDescriptionBinding(
        bindingComponent, root, 3,
        root.requireViewById<ConstraintLayout>(R.id.class_description_container),
        root.requireViewById<TextView>(R.id.class_description_text),
        DataBindingUtil.bind<ReplaceableTextBinding>(root.requireViewById(R.id.class_description_left_action))!!,
        DataBindingUtil.bind<ReplaceableTextBinding>(root.requireViewById(R.id.class_description_right_action))!!,
        root.requireViewById<TextView>(R.id.class_description_subtitle),
    ) {

    @Volatile
    private var dirty = true

    init {
        setRootTag(root)
        setContainedBinding(leftAction)
        setContainedBinding(rightAction)
        invalidateAll()
    }

    override fun setViewModel(viewModel: ClassDescriptionViewModel?) {
        this.viewModel = viewModel
        invalidateAll()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = setOnlyVariable(variable, ::setViewModel)

    /**
     * Marks only this binding; the action bindings keep their own flags.
     */
    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    /**
     * A pass also runs when only an action binding has work pending.
     */
    override fun hasPendingBindings(): Boolean = dirty || leftAction.hasPendingBindings() || rightAction.hasPendingBindings()

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        val model = viewModel
        // Ids 0 to 2 match the localFieldCount of 3 given to the base constructor.
        updateLiveDataRegistration(0, model?.subtitle)
        updateLiveDataRegistration(1, model?.description)
        updateLiveDataRegistration(2, model?.descriptionVisible)
        subtitle.text = model?.subtitle?.value
        description.text = model?.description?.value
        // Only an explicit true shows the container; false, null or no model hides it.
        container.visibility = if (model?.descriptionVisible?.value == true) View.VISIBLE else View.GONE
        // Nothing here gives the actions a model; executeBindingsOn only runs work they already
        // have pending.
        executeBindingsOn(leftAction)
        executeBindingsOn(rightAction)
    }
}
