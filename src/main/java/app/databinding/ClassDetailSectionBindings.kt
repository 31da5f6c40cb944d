/*
 * Declares abstract bases for the class-detail screen's included sections. Each base holds the
 * view models its layout reads and gives one setter per model, which stores the model and calls
 * invalidateAll. ClassDetailSectionBinding instead leaves its setter abstract and extends
 * ViewDataBinding directly. IncludedIdLocationBinding only forwards its two location TextViews to
 * ClassLocationBinding.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassStaffViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import databinding.DirtyFlagBinding

/** Binding of layout/view_class_header: the class's name and time. */
abstract class IncludedScheduleBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    DirtyFlagBinding(bindingComponent, root, localFieldCount) {

    /**
     * Protected, so subclasses can read it while binding; it stays null until the setter stores a
     * model.
     */
    protected var mClassHeaderViewModel: ClassHeaderViewModel? = null

    fun setClassHeaderViewModel(viewModel: ClassHeaderViewModel?) {
        // The model is stored before invalidateAll, so any binding pass that call starts already
        // sees the new value; null is stored as given.
        mClassHeaderViewModel = viewModel
        invalidateAll()
    }
}

/** Binding of layout/view_class_header_v2: the class's name and time with where it meets. */
abstract class IncludedPriceBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    DirtyFlagBinding(bindingComponent, root, localFieldCount) {

    protected var mClassDetailViewModel: ClassDetailViewModel? = null
    protected var mClassHeaderViewModel: ClassHeaderViewModel? = null
    protected var mClassLocationViewModel: ClassLocationViewModel? = null

    /**
     * Each of the three setters invalidates on its own, so setting all three calls invalidateAll
     * three times. The models are independent and may be set in any order, with the others still
     * null.
     */
    fun setClassDetailViewModel(viewModel: ClassDetailViewModel?) {
        mClassDetailViewModel = viewModel
        invalidateAll()
    }

    fun setClassHeaderViewModel(viewModel: ClassHeaderViewModel?) {
        mClassHeaderViewModel = viewModel
        invalidateAll()
    }

    fun setClassLocationViewModel(viewModel: ClassLocationViewModel?) {
        mClassLocationViewModel = viewModel
        invalidateAll()
    }
}

/** Binding of layout/view_class_staff: the class's teacher. */
abstract class IncludedFooterBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    DirtyFlagBinding(bindingComponent, root, localFieldCount) {

    protected var mClassStaffViewModel: ClassStaffViewModel? = null

    /**
     * Same store-then-invalidate step as the other sections; setting the same model again still
     * invalidates.
     */
    fun setClassStaffViewModel(viewModel: ClassStaffViewModel?) {
        mClassStaffViewModel = viewModel
        invalidateAll()
    }
}

/** Binding of layout/view_class_staff_and_assistants: the class's teacher and assistants. */
abstract class IncludedActionsBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    DirtyFlagBinding(bindingComponent, root, localFieldCount) {

    protected var mClassStaffViewModel: ClassStaffViewModel? = null

    /**
     * Same shape as IncludedFooterBinding's setter but for the staff-and-assistants layout; the
     * two classes keep separate fields.
     */
    fun setClassStaffViewModel(viewModel: ClassStaffViewModel?) {
        mClassStaffViewModel = viewModel
        invalidateAll()
    }
}

/** Binding of layout/view_class_user: what booking the class would do for the selected user. */
abstract class IncludedCompositeBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    DirtyFlagBinding(bindingComponent, root, localFieldCount) {

    protected var mClassUserViewModel: ClassUserViewModel? = null
    protected var mUserViewModel: UserViewModel? = null

    /**
     * Both models feed one section, and setting either one re-invalidates the whole binding even
     * while the other is still null.
     */
    fun setClassUserViewModel(viewModel: ClassUserViewModel?) {
        mClassUserViewModel = viewModel
        invalidateAll()
    }

    fun setUserViewModel(viewModel: UserViewModel?) {
        mUserViewModel = viewModel
        invalidateAll()
    }
}

/** Binding of layout/empty_screen_layout as the class detail includes it: shown when the class can't be. */
abstract class ClassDetailSectionBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    ViewDataBinding(bindingComponent, root, localFieldCount) {

    /**
     * Left abstract, so the concrete binding decides how the empty-screen model is stored and when
     * it rebinds; no field for it is declared here.
     */
    abstract fun setEmptyScreenViewModel(viewModel: EmptyScreenViewModel?)
}

/** Binding of layout/view_class_location as the class detail includes it: where the class meets. */
abstract class IncludedIdLocationBinding(
    bindingComponent: Any?,
    root: View,
    localFieldCount: Int,
    locationName: TextView,
    locationAddress: TextView,
) : ClassLocationBinding(bindingComponent, root, localFieldCount, locationName, locationAddress)
