/*
 * Draws the header of a class tile: an activity icon on the left, then a column with the class
 * name above one row of date, optional start time and duration, separated by dividers. The caller
 * passes ready-made strings. The only logic here picks the icon from activityTypeId, hides the
 * time when it is empty, and gives the duration its own spoken description.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTextStyles

@Composable
fun ClassTileHeader(
    className: String,
    classDate: String,
    classTime: String,
    classDuration: String,
    activityTypeId: Int,
    classDurationDescription: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(
                id = if (activityTypeId == 1) {
                    R.drawable.class_icon
                } else {
                    R.drawable.appointment_icon
                },
            ),
            contentDescription = null,
            modifier = Modifier
                .testTag("activity_type_icon")
                .width(40.dp)
                .height(40.dp),
        )

        Spacer(modifier = Modifier.width(3.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = className,
                Modifier.testTag("class_name"),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTextStyles.classTitle(),
            )

            Spacer(modifier = Modifier.height(3.dp))

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = classDate,
                    Modifier.testTag("class_date"),
                    style = AppTextStyles.classSubtitle(),
                )
                // When classTime is empty, both its divider and its text are skipped, so the row
                // reads date, divider, duration with no doubled divider.
                if (classTime.isNotEmpty()) {
                    ClassTileDivider()
                    Text(
                        text = classTime,
                        Modifier.testTag("class_start_time"),
                        style = AppTextStyles.classSubtitle(),
                    )
                }
                ClassTileDivider()
                // classDuration is filled into the string resource template for display, while the
                // semantics block below gives screen readers classDurationDescription instead.
                Text(
                    text = stringResource(id = R.string.calendar_class_list_activity_length, classDuration),
                    modifier = Modifier
                        .semantics(mergeDescendants = false) {
                            contentDescription = classDurationDescription
                        }
                        .testTag("class_duration"),
                    style = AppTextStyles.classSubtitle(),
                )
            }
        }
    }
}
