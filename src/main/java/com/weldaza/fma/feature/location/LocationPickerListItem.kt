/*
 * Draws one row of a location picker list: a text column with the location's name, address and a
 * formatted distance line, and a heart icon button beside it. The row keeps no state of its own.
 * It reads everything from the given LocationListItem and reports taps through two callbacks. Each
 * callback receives the row's location and the selectLocationListView screen name. Both callbacks
 * default to no-ops, so a caller may pass only the ones it needs.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsConstants
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.util.LocaleUtils
import model.LocationListItem
import java.util.Locale

/**
 * The favorite icon is drawn from item.location.isFavorite, so a toggle only shows once the caller
 * supplies an updated item and this recomposes.
 */
@Composable
fun LocationPickerListItem(
    item: LocationListItem,
    onFavoriteClick: (location: WapLocationEntity, screenViewName: AnalyticsConstants.ScreenView) -> Unit = { _, _ -> },
    onItemClick: (location: WapLocationEntity, screenViewName: AnalyticsConstants.ScreenView) -> Unit = { _, _ -> }
) {
    // Padding comes after background in the chain, so the 16dp inset is filled with the surface
    // colour too.
    Row(
        modifier = Modifier
            .background(color = MaterialTheme.colors.surface)
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column only the width left after the icon column is measured, so
        // long texts are ellipsized instead of pushing the heart out of the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(
                    1f
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Name and address are each held to a single line and cut with an ellipsis when too
            // long.
            Text(
                text = item.location.locationName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.textPrimary(),
                    fontWeight = FontWeight.Medium
                )
            )

            Text(
                text = item.location.address,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.textSecondary()
                )
            )

            // The format resource is picked by whether LocaleUtils reports the default locale as
            // right-to-left, and the subtitle is passed into that format as its argument.
            val resId = if (LocaleUtils.isRightToLeft(Locale.getDefault()))
                R.string.distance_to_location_rtl_format else R.string.distance_to_location_format

            // An empty subtitle still produces a formatted line but draws it at zero alpha, so the
            // line keeps its space and rows stay the same height. For example, subtitle "" gives
            // alpha 0f and any non-empty subtitle gives 1f.
            val alpha = if (item.subtitle.isNotEmpty()) 1f else 0f
            Text(
                text = stringResource(resId, item.subtitle),
                modifier = Modifier.alpha(alpha),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.textSecondary()
                )
            )

            // Tapping this outlined button reports the location as chosen; tapping elsewhere in
            // the row does nothing. The 12dp top padding sets it apart from the distance line.
            OutlinedButton(
                onClick = {
                    onItemClick(
                        item.location,
                        AnalyticsConstants.ScreenViews.selectLocationListView
                    )
                },
                modifier = Modifier.padding(top = 12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = AppColors.textPrimary()
                ),
                content = {}
            )
        }

//        Favorite location
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A favorite shows a filled heart in the accent tint, otherwise an outlined heart in
            // the primary text tint. Padding before size puts a 16dp margin around the 24dp glyph.
            IconButton(
                onClick = {
                    onFavoriteClick(
                        item.location,
                        AnalyticsConstants.ScreenViews.selectLocationListView
                    )
                },
                content = {
                    Icon(
                        imageVector = if (item.location.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(16.dp)
                            .size(24.dp),
                        tint = if (item.location.isFavorite) AppColors.accent() else AppColors.textPrimary()
                    )
                }
            )
        }
    }
}
