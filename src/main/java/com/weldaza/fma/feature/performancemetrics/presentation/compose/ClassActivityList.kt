/*
 * Lists the classes with activity metrics in a lazy column, with one full-width clickable tile per
 * ClassDetailsTarget and a divider after it. A tap passes that tile's own item to
 * openDetailsScreen, so the caller decides where to navigate.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import viewstate.ClassDetailsTarget

/** The classes with activity metrics, one tile each; a tap on a tile opens that class's details. */
@Composable
fun ClassActivityList(
    items: List<ClassDetailsTarget>,
    openDetailsScreen: (ClassDetailsTarget) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyColumn(modifier = modifier) {
        // No key is given, so rows are tracked by position; each tile carries the class_tile test
        // tag so UI tests can find it.
        items(items) { item ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("class_tile")
                    .clickable { openDetailsScreen(item) }
                    .padding(16.dp),
            ) {
                // A target without an activity entity is shown with activity type 0.
                ClassTileHeader(
                    className = item.className,
                    classDate = item.classDate,
                    classTime = item.classTime,
                    classDuration = item.classDuration,
                    activityTypeId = item.activityEntity?.id?.toInt() ?: 0,
                    classDurationDescription = item.classDurationDescription,
                )
            }
            // The divider is drawn after every tile, including the last one.
            Divider()
        }
    }
}
