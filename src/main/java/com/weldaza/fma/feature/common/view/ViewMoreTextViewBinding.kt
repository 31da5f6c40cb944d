package com.weldaza.fma.feature.common.view

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.weldaza.fma.R as DR
import app.databinding.ReplaceableTextBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun ReplaceableTextBinding.setupReadMoreButton(
    lifecycleOwner: LifecycleOwner,
    maxLinesWhenCollapsed: Int = root.resources.getInteger(2131427407),
    animateChanges: Boolean = true,
    afterButtonClick: (TextView, View) -> Unit = { _, _ -> },
    onTextClick: (TextView, View) -> Unit = { _, button -> button.performClick() },
) {
    replaceableText.withViewMoreButton(
        lifecycleOwner,
        titleView,
        maxLinesWhenCollapsed,
        animateChanges,
        afterButtonClick,
        onTextClick
    )
}

/**
 * Same as setupReadMoreButton with its defaults, for callers that cannot use Kotlin default
 * arguments.
 */
fun ReplaceableTextBinding.setupReadMoreButtonJava(lifecycleOwner: LifecycleOwner) {
    val maxLinesWhenCollapsed = root.resources.getInteger(2131427407)
    val afterButtonClick: (TextView, View) -> Unit = { _, _ -> }
    val onTextClick: (TextView, View) -> Unit = { _, button -> button.performClick() }
    replaceableText.withViewMoreButton(
        lifecycleOwner,
        titleView,
        maxLinesWhenCollapsed,
        true,
        afterButtonClick,
        onTextClick
    )
}

fun ReplaceableTextView.withViewMoreButton(
    lifecycleOwner: LifecycleOwner,
    button: View,
    maxLinesWhenCollapsed: Int,
    animateChanges: Boolean,
    afterButtonClick: (TextView, View) -> Unit,
    onTextClick: (TextView, View) -> Unit,
) {

    // The collapsed limit is applied up front so the first truncation check measures against it.
    maxLines = maxLinesWhenCollapsed
    val lifecycleScope = lifecycleOwner.lifecycleScope

    // Once started, check if the Show More button should be displayed or not.
    lifecycleScope.launchWhenStarted {
        var isTruncated = false

        // Check if text overflows at all
        withContext(Dispatchers.Default) {
            if (this@withViewMoreButton.hasTruncatedText()) {
                isTruncated = true
            }
        }

        button.visibility = if (isTruncated) {
            VISIBLE
        } else {
            GONE
        }
    }

    // 1. Clicking anywhere in the text view is forwarded to onTextClick.
    // 2. Clicking the button expands the text view after a short delay.
    setOnViewClickListener {
        // By default onTextClick forwards to the button, so tapping the text expands it the same
        // way.
        onTextClick(this, button)
    }

    // Enlarges the button's touch target by the medium margin.
    button.expandTouchArea(
        resources.getDimension(DR.dimen.globalMarginMd).toInt()
    )

    button.setOnButtonClickListener {
        // The expansion is posted 100 ms later rather than applied inside the click callback.
        postDelayed(
            {
                // Int.MAX_VALUE lifts the line limit so the full text shows, and false hides the
                // button once expanded.
                applyCollapsedState(this, button, animateChanges, Int.MAX_VALUE, false)
                afterButtonClick(this, button)
            },
            100
        )
    }

    doBeforeTextReplaced { _, newText ->
        // Update state of text view every time the text is changed.
        lifecycleScope.launchWhenStarted {
            var isTruncated = false

            // The collapsed limit is applied before the check so it measures against it, even
            // when the text is currently expanded.
            if (this@withViewMoreButton.maxLines != maxLinesWhenCollapsed) {
                this@withViewMoreButton.maxLines = maxLinesWhenCollapsed
            }

            // Check if text overflows at all
            withContext(Dispatchers.Default) {
                // Any replacement may overflow, so the check runs regardless of text length.
                if (this@withViewMoreButton.hasTruncatedText()
                ) {
                    isTruncated = true
                }
            }

            // Runs back on the lifecycle scope's dispatcher after the background check, so view
            // properties are only written there.
            applyCollapsedState(
                this@withViewMoreButton,
                button,
                animateChanges,
                maxLinesWhenCollapsed,
                isTruncated
            )
        }
    }
}

private fun applyCollapsedState(
    textView: ReplaceableTextView,
    viewMoreButton: View,
    animateChanges: Boolean,
    maxLinesWhenCollapsed: Int = textView.maxLines,
    isTextTruncated: Boolean = viewMoreButton.visibility == VISIBLE,
    animate: Boolean = animateChanges
) {
    if (animate) {
        // Transition View changes if TextView updated
        val transition = AutoTransition().apply {
            interpolator = FastOutLinearInInterpolator()
            duration = 200
        }
        (textView.parent as? ViewGroup)?.let {
            TransitionManager.beginDelayedTransition(it, transition)
        }
    }

    viewMoreButton.visibility = if (isTextTruncated) VISIBLE else GONE
    // Do not set if not changed, as it will trigger new text measurement
    if (textView.maxLines != maxLinesWhenCollapsed) {
        textView.maxLines = maxLinesWhenCollapsed
    }
}
