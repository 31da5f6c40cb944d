/*
 * View binding for the splash screen. inflate builds the layout and bind finds the watermark
 * image, so a layout without it fails at bind time instead of on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/**
 * View binding of layout/activity_splash: the root and the watermark image.
 */
class ActivitySplashBinding private constructor(
    private val rootView: FrameLayout,
    val watermark: ImageView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashBinding {
            // The root comes back unattached and is added to the parent only when attachToParent
            // is true; a null parent with true adds it nowhere.
            val root = inflater.inflate(R.layout.activity_splash, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ActivitySplashBinding {
            // The error names the missing id's resource, which pinpoints the layout at fault.
            val watermark = root.findViewById<ImageView>(R.id.watermark)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.watermark))
            // The layout's root must be a FrameLayout, or the cast throws.
            return ActivitySplashBinding(root as FrameLayout, watermark)
        }
    }
}
