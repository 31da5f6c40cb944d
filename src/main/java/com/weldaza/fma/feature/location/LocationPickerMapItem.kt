/*
 * Renders one location card for a map-based location picker: the name, address and distance are
 * stacked in a weighted column with a select button beneath them, and a favorite icon sits at the
 * right. The composable keeps no state of its own and passes every interaction up through the
 * three callbacks, each of which receives the item's location entity. Tapping the card itself only
 * asks the caller to focus that location. The select button and the heart icon also pass the map
 * screen-view constant, so the caller can attribute those actions to this screen. The heart's
 * shape and tint both follow the entity's favorite flag, so they change only when the caller
 * supplies an updated item.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.util.LocaleUtils
import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.AnalyticsConstants.ScreenViews
import model.LocationListItem
import java.util.Locale

/**
 * Every callback defaults to a no-op, so a caller may leave out any of them and that interaction
 * then does nothing.
 */
@Composable
fun LocationPickerMapItem(
    item: LocationListItem,
    onFocusLocation: (WapLocationEntity) -> Unit = {},
    onFavoriteClick: (WapLocationEntity, ScreenView) -> Unit = { _, _ -> },
    onItemClick: (WapLocationEntity, ScreenView) -> Unit = { _, _ -> },
) {
    // An empty distance string still lays out the distance line but draws it fully transparent, so
    // cards with and without a distance keep the same height; for example "" gives alpha 0f while
    // "1.2" gives 1f.
    val distanceAlpha = if (item.distance.isNotEmpty()) 1f else 0f
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(color = MaterialTheme.colors.surface)
                .clickable {
                    // A tap on the card body reaches only onFocusLocation and carries no screen
                    // view; the inner button and icon button handle their own taps.
                    onFocusLocation(item.location)
                },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f gives this column all the width left after the favorite column is
            // measured, so long names and addresses are cut off with an ellipsis instead of
            // pushing the icon off the card.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f)
            ) {
                // The name and the address are each held to a single unwrapped line that ends in
                // an ellipsis when it overflows.
                Text(
                    text = item.location.locationName,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.textPrimary(), fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text = item.location.address,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.textSecondary()
                    )
                )
                // The distance unit depends on the default locale's measurement system, as the
                // distance itself does
                Text(
                    text = if (LocaleUtils.usesMetric(Locale.getDefault())
                    ) stringResource(R.string.distance_km_format, item.distance)
                    else stringResource(R.string.distance_mile_format, item.distance),
                    modifier = Modifier.alpha(distanceAlpha),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.textSecondary()
                    )
                )
                // The 12dp top padding separates the call-to-action from the three text lines
                // above it inside the same padded column.
                OutlinedButton(
                    content = {
                        Text(
                            text = stringResource(R.string.select_location_cta),
                            style = MaterialTheme.typography.body1.copy(
                                color = AppColors.textPrimary(),
                                fontWeight = FontWeight.Medium
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .semantics {
                                    // The label's semantics description is set to an analytics
                                    // constant rather than to the localized button text.
                                    contentDescription =
                                        AnalyticsConstants.ContentDescription.SELECT_LOCATION_CTA
                                }
                        )
                    },
                    onClick = { onItemClick(item.location, ScreenViews.selectLocationMapView) },
                    modifier = Modifier.padding(top = 12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = AppColors.textPrimary(),
                    )
                )
            }
            Column {
                // The toggle does not change isFavorite itself; it only reports the tap, and the
                // icon changes once a recomposition brings an item whose location carries the new
                // flag.
                IconButton(onClick = { onFavoriteClick(item.location, ScreenViews.selectLocationMapView) }) {
                    // The 16dp padding around the 24dp icon sets the visible size of the favorite
                    // control on the right edge.
                    Icon(
                        imageVector = if (item.location.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(16.dp)
                            .size(24.dp),
                        tint = if (item.location.isFavorite) AppColors.favorite() else AppColors.textPrimary()
                    )
                }
            }
        }
    }
}
