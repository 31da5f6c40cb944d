/*
 * Shows a focusable popup that lists users and lets one be picked. Construction inflates a
 * data-binding layout, ties it to the lifecycle owner and the user view model, sets the title, and
 * attaches a user list whose selection callback receives the view model, the region and this
 * popup. The content is then measured right away, so that showCenteredBelow can read its width and
 * center the popup under an anchor.
 */
package com.weldaza.fma.feature.familyaccounts.presentation.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityAdapter
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import app.databinding.LayoutBinding
import decoration.ItemDividerDecoration

internal class UserSelectionPopupWindow(
    context: Context,
    layoutInflater: LayoutInflater,
    lifecycleOwner: LifecycleOwner,
    userViewModel: UserViewModel,
    @StringRes titleResId: Int,
    region: String?
) : PopupWindow(context) {
    init {
        initialize(
            context,
            layoutInflater,
            lifecycleOwner,
            userViewModel,
            titleResId,
            region
        )
        // Measuring with UNSPECIFIED sets measuredWidth before the popup is ever shown;
        // showCenteredBelow reads it, and an unmeasured view would report a width of 0 there.
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
    }

    private fun initialize(
        context: Context,
        layoutInflater: LayoutInflater,
        owner: LifecycleOwner,
        userViewModel: UserViewModel,
        @StringRes titleResId: Int,
        region: String?
    ) {
        setBackgroundDrawable(
            AppCompatResources.getDrawable(
                context,
                R.drawable.popup_adjustable_background
            )
        )
        // A focusable popup takes touch and key focus while it is open, and the background
        // drawable set above is what lets outside touches dismiss it.
        isFocusable = true
        val binding = LayoutBinding.inflate(layoutInflater).apply {
            setLifecycleOwner(owner)
            setViewModel(userViewModel)
            titleText.setText(context.getString(titleResId))
            // The callback gets this popup along with the view model and region, so a selection
            // can act on the popup that shows it.
            userRecyclerView.adapter = UserIdentityAdapter(
                owner,
                UserSelectionCallback(userViewModel, region, this@UserSelectionPopupWindow)
            )
            userRecyclerView.addItemDecoration(
                ItemDividerDecoration(
                    context = context,
                    drawableId = R.drawable.recyclerview_item_divider_small,
                    orientation = 1
                )
            )
        }
        contentView = binding.root
    }

    fun showCenteredBelow(anchor: View) {
        // The offset moves the popup left by half the width difference; for example, content 300
        // px and anchor 100 px give -(200)/2 = -100. Integer division drops the half pixel when
        // the difference is odd.
        val xOffset = -(contentView.measuredWidth - anchor.width) / 2
        val yOffset = 0
        super.showAsDropDown(anchor, xOffset, yOffset, Gravity.CENTER_HORIZONTAL)
    }
}
