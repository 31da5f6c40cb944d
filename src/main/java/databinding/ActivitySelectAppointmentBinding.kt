/*
 * View binding for the appointment booking screen. inflate builds the layout and hands it to bind,
 * which looks up the navigation host and fails at once when it is missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/**
 * View binding of layout/activity_select_appointment: the root and the booking steps' navigation
 * host.
 */
class ActivitySelectAppointmentBinding private constructor(
    private val rootView: FrameLayout,
    val fragmentNavHost: FragmentContainerView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySelectAppointmentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySelectAppointmentBinding {
            // Inflating with attachToParent false returns the layout's own root; the parent, when
            // given, still supplies its layout params. The root is added by hand only when asked.
            val root = inflater.inflate(R.layout.activity_select_appointment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ActivitySelectAppointmentBinding {
            // A missing host throws here, naming the id's resource, rather than on its first use.
            val host = root.findViewById<FragmentContainerView>(R.id.fragment_nav_host)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.fragment_nav_host))
            // The cast requires the layout's root to be a FrameLayout; any other root throws
            // ClassCastException.
            return ActivitySelectAppointmentBinding(root as FrameLayout, host)
        }
    }
}
