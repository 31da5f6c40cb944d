/*
 * Renders the classes activity list by collecting the view model's list state and switching on it.
 * A success state draws the item list. Loading and any unmatched state draw nothing. An error
 * state hosts a FrameLayout through AndroidView and inflates the data-bound empty screen into it,
 * bound to the view model's own empty-screen view model.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.compose

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.findViewTreeLifecycleOwner
import databinding.EmptyScreenBinding
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import viewstate.ClassDetailsTarget
import uistate.ClassesListState
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsClassesViewModel

/**
 * Shows the classes activity list.
 *
 * Error state:
 * - Inflates the empty-screen data binding and binds the existing [EmptyScreenViewModel] into it.
 */
@Composable
fun ClassesActivityListLayout(
    modifier: Modifier = Modifier,
    viewModel: PerformanceMetricsClassesViewModel,
    openDetailsScreen: (ClassDetailsTarget) -> Unit,
) {
    // collectAsState makes this composable recompose whenever the list state flow emits.
    val listState by viewModel.listState.collectAsState()
    val emptyVm = viewModel.emptyViewModel

    when (val state = listState) {
        is ClassesListState.LoadingState -> {
            // Holding on the view while fetching the list
        }
        is ClassesListState.SuccessState -> {
            // A success state with null items renders nothing.
            state.items?.let { items ->
                ClassActivityList(
                    items = items,
                    openDetailsScreen = openDetailsScreen,
                    modifier = modifier
                )
            }
        }
        is ClassesListState.ErrorState -> {
            // Error: show the empty screen view bound to its view model
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { context ->
                    FrameLayout(context).apply { attachEmptyView(this, emptyVm) }
                },
                update = { view ->
                    attachEmptyView(view, emptyVm)
                }
            )
        }
        else -> {
        }
    }
}

/**
 * Public entry point that delegates to the private inflater.
 */
fun attachEmptyView(
    layout: FrameLayout,
    emptyVm: EmptyScreenViewModel,
) =
    inflateEmptyView(layout, emptyVm)

private fun inflateEmptyView(
    layout: FrameLayout,
    emptyVm: EmptyScreenViewModel,
) {
    // Clearing first means repeated calls from factory and update leave exactly one empty screen
    // in the layout instead of stacking copies.
    layout.removeAllViews()
    // The binding is inflated without a parent and added below, after its owner and view model are
    // set.
    val b = EmptyScreenBinding.inflate(LayoutInflater.from(layout.context))
    // The lifecycle owner is taken from the hosting view tree so the binding can observe the view
    // model's data.
    b.lifecycleOwner = layout.findViewTreeLifecycleOwner()
    b.viewModel = emptyVm
    layout.addView(b.root)
}
