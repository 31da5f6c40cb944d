/*
 * Shows a location picker as a full-size map with a list panel laid over it, which slides down to
 * uncover the map or back up to cover it. One remembered flag picks between the two positions. A
 * launched effect watches that flag, logs a screen breadcrumb and animates the pixel offset that
 * moves the list column. The container's measured height sets how far the panel travels, so a
 * handle-high strip stays visible at the bottom. Search focus adds a dismissing scrim and, when
 * suggestions exist, an autocomplete list drawn above everything.
 */
package com.weldaza.fma.feature.location

import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.ScreenViews
import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.WapLocationEntity
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt
import model.AutocompleteItem
import model.LocationListItem

/**
 * User actions leave through the callbacks. The list and coordinates come in as State so the map
 * and list recompose when the caller changes them, while the panel position is kept internally.
 */
@Composable
public fun LocationPickerView(
    modifier: Modifier = Modifier,
    list: State<List<LocationListItem>> = mutableStateOf(emptyList()),
    latLong: State<LatLng> = mutableStateOf(LatLng(0.0, 0.0)),
    focusedLatLong: State<LatLng> = mutableStateOf(LatLng(0.0, 0.0)),
    searchFocusState: MutableState<Boolean> = mutableStateOf(false),
    autocompleteList: List<AutocompleteItem> = emptyList(),
    locationPermissionState: MutableState<Boolean> = mutableStateOf(false),
    onAutocompleteClick: (AutocompleteItem) -> Unit = {},
    onFocusLocation: (WapLocationEntity) -> Unit = {},
    onFavoriteClick: (WapLocationEntity, ScreenView) -> Unit = { _, _ -> },
    onItemClick: (WapLocationEntity, ScreenView) -> Unit = { _, _ -> },
    onMyLocationClick: () -> Unit = {},
    onDismissAutocomplete: () -> Unit = {},
    logViewBreadcrumb: (ScreenView) -> Unit = {},
) {
    // Height in pixels of the inner container, written by onGloballyPositioned after each layout;
    // it is 0 until the first layout pass, so the slide-down target depends on layout having
    // happened.
    val containerHeight: MutableState<Float> = remember { mutableStateOf(0f) }
    // Position of the list panel: true slides it down to expose the map, false keeps it at the
    // top. It is shared with the handle and the list so either can switch it.
    val listView: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Current vertical offset of the list column in pixels, 0 when the panel covers the map; the
    // animations below write it and the offset modifier reads it.
    val dragPosition: MutableState<Float> = remember { mutableStateOf(0f) }

    val handleHeight = 60.dp
    // Converted with the current density; for example 60 dp at density 2.0 gives 120 px.
    val handleHeightPx = with(LocalDensity.current) { handleHeight.toPx() }

    // Keyed on the flag, so each change cancels any running animation and starts a new one from
    // the current dragPosition, which lets a reversal mid-slide continue from where it stopped. It
    // also runs on first composition, logging the list breadcrumb and animating 0 to 0.
    LaunchedEffect(listView.value) {
        if (listView.value) {
            logViewBreadcrumb(ScreenViews.selectLocationMapView)
            // Target is container height minus the handle: with an 800 px container and a 120 px
            // handle the panel moves down 680 px, leaving its top 120 px visible at the bottom
            // edge.
            animate(
                dragPosition.value,
                containerHeight.value - handleHeightPx,
                animationSpec = tween()
            ) { finalFloatValue, _ ->
                dragPosition.value = finalFloatValue
            }
        } else {
            logViewBreadcrumb(ScreenViews.selectLocationListView)
            // Returns the panel to offset 0 so it again covers the map.
            animate(
                dragPosition.value,
                0f,
                animationSpec = tween()
            ) { finalFloatValue, _ ->
                dragPosition.value = finalFloatValue
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Main container with map and list overlay
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                    containerHeight.value = layoutCoordinates.size.height.toFloat()
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Map - same for both states
            LocationPickerMap(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppColors.background),
                list = list,
                latLong = latLong,
                focusedLatLong = focusedLatLong,
                handleHeight = handleHeight,
                locationPermissionState = locationPermissionState,
                onFocusLocation = onFocusLocation,
                onFavoriteClick = onFavoriteClick,
                onItemClick = onItemClick,
                onMyLocationClick = onMyLocationClick,
            )

            // List overlay - vertical position follows dragPosition
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .offset {
                        // The offset lambda is read in the layout phase, so changes to
                        // dragPosition move the column without recomposing its content; the float
                        // is rounded to whole pixels.
                        IntOffset(
                            x = 0,
                            y = dragPosition.value.roundToInt(),
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Drag handle
                AnimatedVisibility(
                    visible = listView.value,
                    enter = fadeIn() + expandVertically(),
                    exit = shrinkVertically() + fadeOut(),
                ) {
                    // Receives the shared states so the handle can move the panel and flip the
                    // flag; it is shown only while the flag is true.
                    LocationPickerListHandle(
                        dragPosition = dragPosition,
                        listView = listView,
                        containerHeight = containerHeight.value,
                        handleHeightPx = handleHeight.value,
                    )
                }

                // List content
                LocationPickerList(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = MaterialTheme.colors.background),
                    list = list,
                    viewTypeState = listView,
                    onFavoriteClick = onFavoriteClick,
                    onItemClick = onItemClick,
                )
            }

            // Scrim for dismissing autocomplete
            AnimatedVisibility(
                visible = searchFocusState.value,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // Shown whenever search is focused, even with no suggestions; tapping it only
                // calls onDismissAutocomplete, so hiding it depends on the caller clearing
                // searchFocusState.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppColors.scrim.copy(alpha = 0.32f))
                        .clickable(onClick = { onDismissAutocomplete() }),
                )
            }

            // Autocomplete list overlay - appears above everything
            AnimatedVisibility(
                visible = searchFocusState.value && autocompleteList.isNotEmpty(),
                enter = fadeIn() + slideInVertically(),
                exit = slideOutVertically() + fadeOut(),
            ) {
                // Drawn last in the box, so it sits above the map, list and scrim; it appears only
                // when search is focused and the suggestion list is non-empty.
                LocationSearchAutocompleteList(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = MaterialTheme.colors.surface),
                    items = autocompleteList,
                    onItemClick = onAutocompleteClick,
                )
            }
        }
    }
}

@Composable
@Preview
@SuppressLint("UnrememberedMutableState")
fun LocationPickerViewPreview() {
    // One item reused four times; the trailing positional false fills the entity's last
    // constructor parameter.
    val previewItem = LocationListItem(
        distance = "50.5",
        distanceRaw = 50.5,
        place = WapLocationEntity(
            id = 1,
            locationName = "Preview Location",
            country = "Country",
            city = "City",
            state = "State",
            address = "Address",
            siteId = 1234,
            locationId = 1,
            latitude = 0.0,
            longitude = 0.0,
            false,
        ),
    )

    // Every parameter other than the list keeps its default, so the flag starts false and the
    // panel covers the map in the preview.
    LocationPickerView(
        list = mutableStateOf(
            listOf(
                previewItem,
                previewItem,
                previewItem,
                previewItem,
            ),
        ),
    )
}
