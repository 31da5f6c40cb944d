/*
 * Builds the top summary row of stat tiles for a class, choosing which tiles appear from
 * activityTypeId. Type 1 shows miles, calories, watts and points; types above 1 show calories,
 * heart rate and points; zero or negative types show only calories and points. Each tile gets a
 * short visible value and a spoken content description. Both come from the two formatting helpers
 * at the bottom of the file, which shorten values of 10000 or more to thousands through a string
 * resource. The visible text uses R.string.x and the description uses R.string.x_thousand.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.compose

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import java.text.DecimalFormat

/**
 * Top row summary tiles:
 * - Miles (when type == 1)
 * - Calories
 * - Heart rate (Avg/Max) (when type > 1)
 * - Watts (Avg/Max) (when type == 1)
 * - Points
 */
@Composable
fun ClassTileSummary(
    miles: Double,
    calories: Int,
    averageBpm: Int,
    maxBpm: Int,
    points: Int,
    activityTypeId: Int,
    averageWatts: Double,
    maxWatts: Double,
) {
    // Resources is read once from the composition's context so the plain formatting helpers and
    // the plural lookups can share it.
    val context = LocalContext.current
    val resources = context.resources

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        if (activityTypeId == 1) {
            val value = formatMilesValue(miles, resources)
            // The plural form is picked from the truncated mile count, so 1.9 miles selects
            // quantity 1 while the value still shows "1.9".
            val label = resources.getQuantityString(R.plurals.classes_miles, miles.toInt())
            // The description uses the x_thousand resource, so large values are announced
            // differently from the compact visible text.
            val contentDescription = formatMilesValue(miles, resources, R.string.x_thousand) +
                " " +
                resources.getQuantityString(R.plurals.classes_miles, miles.toInt())
            ClassTileComponent(
                painter = painterResource(R.drawable.ic_runner),
                value = value,
                label = label,
                contentDescription = contentDescription,
                modifier = Modifier.testTag("tag_miles"),
            )
        }

        // A calories value of 12500 shows as the x resource formatted with "12.5", and 800 shows
        // as "800".
        val caloriesValue = formatCompactInt(calories, resources)
        val caloriesLabel = stringResource(R.string.classes_calories)
        val caloriesContentDescription = formatCompactInt(calories, resources, R.string.x_thousand) +
            " " + stringResource(R.string.classes_calories)
        ClassTileComponent(
            painter = painterResource(R.drawable.ic_calories),
            value = caloriesValue,
            label = caloriesLabel,
            contentDescription = caloriesContentDescription,
            modifier = Modifier.testTag("tag_calories"),
        )

        if (activityTypeId > 1) {
            // Heart rate is shown raw as average/max with no compaction, for example "72/150".
            val value = "$averageBpm/$maxBpm"
            val label = stringResource(R.string.classes_bpm)
            val contentDescription = stringResource(R.string.classes_bpm_description, averageBpm, maxBpm)
            ClassTileComponent(
                painter = painterResource(R.drawable.icon_heart),
                value = value,
                label = label,
                contentDescription = contentDescription,
                modifier = Modifier.testTag("tag_bpm"),
            )
        }

        if (activityTypeId == 1) {
            // Watts reuse the miles formatter, so the same 10000 threshold and one-decimal pattern
            // apply to both average and max.
            val value = "${formatMilesValue(averageWatts, resources)}/" +
                formatMilesValue(maxWatts, resources)
            val label = resources.getString(R.string.classes_watts)
            val contentDescription = stringResource(
                R.string.classes_watts_description,
                formatMilesValue(averageWatts, resources, R.string.x_thousand),
                formatMilesValue(maxWatts, resources, R.string.x_thousand)
            )
            ClassTileComponent(
                painter = painterResource(R.drawable.ic_watts),
                value = value,
                label = label,
                contentDescription = contentDescription,
                modifier = Modifier.testTag("tag_watts"),
            )
        }

        val pointsValue = formatCompactInt(points, resources)
        // The points count is passed straight in as the plural quantity, so no rounding affects
        // which label form is used.
        val pointsLabel = resources.getQuantityString(R.plurals.classes_ignite_points, points)
        val pointsContentDescription = formatCompactInt(points, resources, R.string.x_thousand) +
            " " + resources.getQuantityString(R.plurals.classes_ignite_points, points)
        ClassTileComponent(
            painter = painterResource(R.drawable.icn_point),
            value = pointsValue,
            label = pointsLabel,
            contentDescription = pointsContentDescription,
            modifier = Modifier.testTag("tag_points"),
        )
    }
}

/**
 * At 10000 or more, the value is divided by 1000 and formatted with at most one decimal inside the
 * given resource. For example, 12345.0 becomes "12.3". Smaller values use the same pattern
 * directly, so 2.0 shows as "2".
 */
fun formatMilesValue(value: Double, resources: Resources, @StringRes stringResourceId: Int = R.string.x): String {
    return if (value >= 10000) {
        resources.getString(stringResourceId, DecimalFormat("0.#").format(value / 1000))
    } else {
        DecimalFormat("0.#").format(value)
    }
}

fun formatCompactInt(value: Int, resources: Resources, @StringRes stringResourceId: Int = R.string.x): String = if (value >= 10000) {
    // Dividing by 1000.0 keeps the fraction, so 15500 yields "15.5". Values below 10000 are
    // printed as plain digits with no grouping, such as "9876".
    resources.getString(stringResourceId, DecimalFormat("0.#").format(value / 1000.0))
} else {
    value.toString()
}
