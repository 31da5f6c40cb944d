/*
 * Gives fragments a DialogHelper tied to their current host activity, access to the app's
 * Application and a short toast.
 */
package com.weldaza.fma.views.fragments

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.weldaza.fma.Application
import com.weldaza.fma.util.DialogHelper

/**
 * Base of the app's fragments: reaches the app's [Application] and shows dialogs and toasts on the
 * hosting activity.
 */
abstract class BaseFragment : Fragment() {

    private var helper: DialogHelper? = null

    /** Dialogs (progress, errors, messages) shown on the hosting activity. */
    val dialogHelper: DialogHelper
        @JvmName("dialogHelperValue") get() {
            val activity = requireActivity()
            // The cached helper is kept only for the activity it was built on; once the activity
            // is recreated, for example on rotation, a new helper replaces it.
            return helper?.takeIf { helperActivity === activity }
                ?: DialogHelper(activity).also {
                    helper = it
                    helperActivity = activity
                }
        }

    private var helperActivity: android.app.Activity? = null

    fun getDialogHelper(): DialogHelper = dialogHelper

    fun getFMAApplication(): Application = requireActivity().application as Application

    open fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that a destroyed fragment keeps no reference to the old activity.
        helper = null
        helperActivity = null
    }
}
