/*
 * Draws cart rows in Compose. Each row has a title, an optional subtitle with an info icon, and an
 * optional value on the right. CartItem draws the text content only. CartItemWithArrow wraps it
 * with full width, padding, click handling and a trailing slot 22dp wide (8dp padding plus a 14dp
 * icon). CartItemLoading copies that outer padding and trailing slot with shimmer bars, so
 * placeholders line up with loaded rows.
 */
package com.weldaza.fma.feature.buy.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Shimmer
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * Adds no padding or click handling of its own, so callers must pass them through modifier. The
 * title column takes all width left after the value, so a long title is cut with an ellipsis and
 * the value stays visible.
 */
@Composable
fun CartItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.primaryText(),
                        fontWeight = FontWeight.Medium
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // A blank subtitle counts as null, so a value of " " shows neither the subtitle
                // text nor the info icon.
                val subtitleValue = subtitle?.takeIf { it.isNotBlank() }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    if (subtitleValue != null) {
                        // With weight(1f, fill = false) the subtitle can shrink and get an
                        // ellipsis when space is short, but it does not stretch when the text is
                        // short. This keeps the info icon right after the text instead of at the
                        // end of the column.
                        Text(
                            text = subtitleValue,
                            modifier = Modifier.weight(1f, fill = false),
                            style = MaterialTheme.typography.caption.copy(
                                color = AppColors.secondaryText()
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The icon shows only next to a non-blank subtitle. Its null
                        // contentDescription leaves it without a spoken label.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_information),
                            contentDescription = null,
                            tint = AppColors.infoIcon(),
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .size(15.dp)
                        )
                    }
                }
            }

            // Only null hides the value. An empty string still adds a Text with its 8dp start
            // padding.
            if (value != null) {
                Text(
                    text = value,
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.subtitle1.copy(
                        color = AppColors.primaryText(),
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

/**
 * Uses the same outer padding as CartItemWithArrow and the same nested Box, Row and weighted
 * Column as CartItem, so loading rows take about the same space as loaded ones.
 */
@Composable
fun CartItemLoading(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // These two stacked bars stand in for the title and subtitle. Their widths of
                    // 118dp and 43dp are fixed and do not depend on real text.
                    Shimmer(
                        Modifier
                            .padding(bottom = 4.dp)
                            .width(118.dp)
                            .height(18.dp),
                        RoundedCornerShape(16.dp),
                        AppColors.shimmer()
                    )

                    Shimmer(
                        Modifier
                            .width(43.dp)
                            .height(18.dp),
                        RoundedCornerShape(16.dp),
                        AppColors.shimmer()
                    )
                }

                // This bar stands in for the value at the right end of the row.
                Shimmer(
                    Modifier
                        .width(43.dp)
                        .height(18.dp),
                    RoundedCornerShape(16.dp),
                    AppColors.shimmer()
                )
            }
        }

        // Placeholder matching the arrow icon's space
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .size(14.dp)
        )
    }
}

/**
 * The clickable is enabled only when showArrow is true, so with showArrow false onClick never
 * runs. Because clickable comes before padding, the touch area also covers the 16dp by 12dp
 * padding.
 */
@Composable
fun CartItemWithArrow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null,
    showArrow: Boolean = true,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = showArrow, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives CartItem all the width left after the 22dp trailing slot.
        CartItem(
            title = title,
            modifier = Modifier.weight(1f),
            subtitle = subtitle,
            value = value
        )

        if (showArrow) {
            Icon(
                painter = painterResource(id = R.drawable.ic_baseline_chevron_right_24),
                contentDescription = stringResource(R.string.edit),
                tint = AppColors.arrowIcon(),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(14.dp)
            )
        } else {
            // This empty Box is the same size as the chevron, so values stay aligned between rows
            // with and without an arrow.
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(14.dp)
            )
        }
    }
}
