/*
 * Shows a Google map of picker locations with a pager of location cards laid over its bottom edge,
 * and keeps the camera, markers and pager in step. Taps on markers and the pager settling on a
 * page both report a location through onFocusLocation. When the caller changes focusedLatLong, an
 * effect either frames the central pin and the focus together or recentres on the focus if it lies
 * outside the part of the map the pager leaves uncovered. Layout callbacks store the map and pager
 * sizes in shared state that the camera effect reads. The camera animations run in the
 * composable's coroutine scope through the private helpers below.
 */
package com.weldaza.fma.feature.location

import android.content.res.Resources
import android.graphics.Point
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.WapLocationEntity
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import app.analytics.AnalyticsConstants.ScreenView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import model.LocationListItem
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Inputs arrive as State holders, so the effects and markers read current values. List order sets
 * both the pager page indices and the marker order, and isSelected picks the pin icon and the page
 * the pager scrolls to.
 */
@Composable
fun LocationPickerMap(
    modifier: Modifier = Modifier,
    list: State<List<LocationListItem>> = mutableStateOf(emptyList()),
    latLong: State<LatLng> = mutableStateOf(LatLng(0.0, 0.0)),
    focusedLatLong: State<LatLng> = mutableStateOf(LatLng(0.0, 0.0)),
    handleHeight: Dp = 60.dp,
    locationPermissionState: MutableState<Boolean> = mutableStateOf(false),
    onFocusLocation: (location: WapLocationEntity) -> Unit = {},
    onFavoriteClick: (location: WapLocationEntity, view: ScreenView) -> Unit = { _, _ -> },
    onItemClick: (location: WapLocationEntity, view: ScreenView) -> Unit = { _, _ -> },
    onMyLocationClick: () -> Unit = { }
) {
    // Pixel sizes written by the layout callbacks and read by the camera effect; they are zero
    // until the first layout pass.
    val mapHeight = remember { mutableStateOf(0) }
    val mapWidth = remember { mutableStateOf(0) }
    val pagerHeight = remember { mutableStateOf(0) }

    val density = LocalDensity.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // The handle height and a fixed 16dp gap are converted to whole pixels and added together
    // below, so the strip under the pager is left out of the visible area.
    val handleHeightPx = with(density) { handleHeight.toPx().toInt() }
    val handlePaddingPx = with(density) { 16.dp.toPx().toInt() }

    // Saved with the maps-compose saver so the camera survives recreation; the block, centred on
    // latLong at zoom 13, runs only when no saved state exists.
    val cameraPositionState = rememberSaveable(
        saver = CameraPositionState.Saver
    ) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(latLong.value, 13f)
        }
    }

    // The page count is read through the lambda, so the pages follow the list's current size.
    val pagerState = rememberPagerState { list.value.size }

    // Keyed on latLong, so every change of the central point yields a fresh true flag, and the
    // next focus change frames both points instead of running the visibility check.
    val updateCentralLocation = remember(latLong.value) {
        mutableStateOf(true)
    }

    // Restarts on each new focusedLatLong. The projection is null until the map is ready; in that
    // case nothing happens and the flag stays set for a later run.
    LaunchedEffect(focusedLatLong.value) {
        cameraPositionState.projection?.let { projection ->
            if (updateCentralLocation.value) {
                // Cleared before animating so that only the first focus after a central-point
                // change takes the framing path.
                updateCentralLocation.value = false
                val central = latLong.value
                // Skipped when either coordinate is exactly zero, as with the default LatLng(0.0,
                // 0.0); the return below still runs, so no recentring happens either.
                if (central.latitude != 0.0 && central.longitude != 0.0) {
                    animateCameraUpdate(
                        coroutineScope,
                        cameraPositionState,
                        buildBoundsUpdate(central, focusedLatLong.value)
                    )
                }
                return@LaunchedEffect
            }

            // Calculate visible bounds, and don't animate if focusedLatLong is within bounds
            val visibleAreaPadding = handleHeightPx + handlePaddingPx

            // The screen's top-right corner and the point just above the pager, handle and gap
            // mark the corners of the uncovered area. Example: a 1080 by 1920 px map with a 400 px
            // pager, 150 px handle and 40 px gap puts the bottom edge at y = 1920 - 590 = 1330.
            val topRight = projection.fromScreenLocation(Point(mapWidth.value, 0))
            val bottomLeft = projection.fromScreenLocation(
                Point(
                    0,
                    mapHeight.value - (pagerHeight.value + visibleAreaPadding)
                )
            )

            val visibleBounds = LatLngBounds.Builder()
                .include(topRight)
                .include(bottomLeft)
                .build()

            // Only a focus hidden under the pager or off-screen moves the camera, and it then uses
            // goToLocation's default zoom of 13.
            if (!visibleBounds.contains(focusedLatLong.value)) {
                goToLocation(
                    scope = coroutineScope,
                    cameraPositionState = cameraPositionState,
                    latLong = focusedLatLong.value
                )
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The layout callback records the map size and sets pagerHeight to half the surplus of
        // height over width; the pager's own callback writes its measured height into the same
        // state.
        GoogleMap(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates: LayoutCoordinates ->
                    mapHeight.value = coordinates.size.height.toInt()
                    mapWidth.value = coordinates.size.width.toInt()
                    pagerHeight.value = (mapHeight.value - mapWidth.value) / 2
                },
            cameraPositionState = cameraPositionState,
            properties = MapProperties(
                isMyLocationEnabled = locationPermissionState.value,
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style),
            ),
            uiSettings = MapUiSettings(
                compassEnabled = false,
                mapToolbarEnabled = false,
                myLocationButtonEnabled = false,
                zoomControlsEnabled = false
            )
        ) {
            // Central pin at latLong, drawn without a click handler.
            Marker(
                state = MarkerState(position = latLong.value),
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_default),
            )

            list.value.forEach {
                // Each list item gets a marker whose icon reflects isSelected. Returning true from
                // onClick marks the tap as consumed, so the map's default marker behaviour does
                // not run and only onFocusLocation reacts.
                Marker(
                    state = MarkerState(
                        position = LatLng(
                            it.location.latitude,
                            it.location.longitude
                        )
                    ),
                    icon = BitmapDescriptorFactory.fromResource(
                        if (it.isSelected) R.drawable.ic_map_pin_selected else R.drawable.ic_map_pin_unselected
                    ),
                    onClick = { _ ->
                        onFocusLocation(it.location)
                        true
                    },
                )
            }
        }

        // Both the my-location button and the map's location dot depend on the permission flag,
        // while the map's own button is turned off in MapUiSettings.
        if (locationPermissionState.value) {
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.TopEnd)
            ) {
                Button(
                    onClick = onMyLocationClick,
                    modifier = Modifier.size(48.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.surface,
                        contentColor = AppColors.accentColor()
                    ),
                    contentPadding = PaddingValues(8.dp)
                ) {
                }
            }

        }

        // Pager comes after the map so that it is drawn above the map
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The bottom padding lifts the pager above the handle by the same handle height plus
            // 16dp that the camera effect subtracts.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = handleHeight + 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Pages index list.value directly, so page indices match list positions.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .onGloballyPositioned { coordinates: LayoutCoordinates ->
                            pagerHeight.value = coordinates.size.height.toInt()
                        },
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    pageSpacing = 8.dp
                ) { page: Int ->
                    LocationPickerMapItem(
                        item = list.value[page],
                        onFocusLocation = onFocusLocation,
                        onFavoriteClick = onFavoriteClick,
                        onItemClick = onItemClick
                    )
                }
            }
        }
    }

    // Restarts whenever the list value changes, and scrolls only when the pager is not already on
    // the first item with isSelected set.
    LaunchedEffect(list.value) {
        // Guarantee the selected item is shown in the pager after the list changes
        if (list.value.isNotEmpty()) {
            val selectedItemIndex = list.value.indexOfFirst { it.isSelected }
            val currentPageIndex = pagerState.currentPage
            if (currentPageIndex != selectedItemIndex) {
                // Suspends until the scroll ends; a new list value cancels it by restarting the
                // effect.
                pagerState.animateScrollToPage(selectedItemIndex)
            }
        }
    }

    // Keyed on the pager state object, so it runs once for this composition. snapshotFlow emits
    // only when the pair changes, including once at the start for the initial page, so settling on
    // a page reports it once.
    LaunchedEffect(pagerState) {
        // Observe the current pager page and focus its location on the map
        // once the pager is no longer scrolling
        snapshotFlow { pagerState.currentPage to pagerState.isScrollInProgress }
            .collect { (page, scrolling) ->
                if (list.value.isNotEmpty() && !scrolling) {
                    onFocusLocation(list.value[page].location)
                }
            }
    }
}


/**
 * Launches the animation without suspending the caller; an IllegalStateException from animate is
 * logged and not rethrown.
 */
private fun animateCameraUpdate(
    scope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    cameraUpdate: CameraUpdate
) {
    scope.launch {
        try {
            cameraPositionState.animate(
                update = cameraUpdate,
                durationMs = 500
            )
        } catch (e: IllegalStateException) {
            Logger.d("Failed to animate map: ${e.message}")
        }
    }
}


/**
 * Mirrors focused through central, so central becomes the centre of the returned bounds. Example:
 * central (10, 20) and focused (11, 22) give dy = -1 and dx = -2, a mirrored point of (9, 18), and
 * bounds from (9, 18) to (11, 22) centred on (10, 20).
 */
private fun buildBoundsUpdate(central: LatLng, focused: LatLng): CameraUpdate {
    Logger.d("LATLNG: ${central.latitude}, ${central.longitude} | ${focused.latitude}, ${focused.longitude}")

    // Calculate offset position
    val dy = central.latitude - focused.latitude
    val dx = central.longitude - focused.longitude
    val bounded = LatLng(central.latitude + dy, central.longitude + dx)

    // Calculate center point between offset point and focused point to center camera
    val bounds = LatLngBounds.Builder()
        .include(bounded)
        .include(focused)
        .build()

    // The padding is 100dp turned into pixels with the system display density, for example 250 px
    // at density 2.5, and is kept clear between the bounds and the map edges.
    return CameraUpdateFactory.newLatLngBounds(
        bounds,
        (100 * Resources.getSystem().displayMetrics.density).toInt()
    )
}


/**
 * Centres the camera on latLong over 500 ms and resets the zoom to zoomLevel whatever the current
 * zoom is.
 */
private fun goToLocation(
    scope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    latLong: LatLng,
    zoomLevel: Float = 13f
) {
    scope.launch {
        cameraPositionState.animate(
            update = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    latLong,
                    zoomLevel
                )
            ),
            durationMs = 500
        )
    }
}
