/*
 * Shows the category screen's top bar. It takes the category id from the fragment's arguments to
 * get the view model through Koin, and shows that view model's category name as the title.
 */
package com.weldaza.fma.feature.video

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/** The category screen's top bar: the category's name (once read) and a back button running [onBackPressed]. */
@Composable
fun VideoCategoryFragment.VideoCategoryScreen(onBackPressed: () -> Unit) {
    val viewModel = getViewModel<VideoCategoryViewModel> {
        parametersOf(VideoCategoryArgs.fromBundle(requireArguments()).categoryId)
    }
    // The title starts empty and recomposes whenever categoryName changes.
    val title by viewModel.categoryName.collectAsState()
    BmaTopBar(title = title, onBack = onBackPressed)
}
