/*
 * Supplies a single localized "done" Text as a RowScope extension, so it can only be placed inside
 * a row-shaped content slot.
 */
package com.weldaza.fma.feature.buy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

object CategoriesFragmentButtonText {

    @Composable
    fun RowScope.Render() {
        Text(text = stringResource(id = R.string.done))
    }
}
