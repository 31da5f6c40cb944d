/*
 * Binder interface for driving a map: it toggles traffic, buildings, indoor and location layers,
 * limits zoom and the camera target, moves or animates the camera, adds markers, sets style,
 * padding and map type, and registers listeners for camera, click, drag and indoor events. Camera
 * changes go through moveCamera or the animateCamera calls, each taking an IObjectWrapper of the
 * kind CameraUpdateFactoryDelegate returns. The listener setters marked Nullable accept null. Any
 * call may throw RemoteException if the binder call fails.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import javax.annotation.Nullable;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface MapDelegate extends IInterface {
    void setTrafficEnabled(boolean enabled) throws RemoteException;

    /**
     * Works with setMaxZoomPreference and resetMinMaxZoom; both limits are plain floats, so
     * keeping min at or below max is left to the caller.
     */
    void setMinZoomPreference(float minZoom) throws RemoteException;

    void setOnCameraChangeListener(@Nullable com.google.android.gms.maps.internal.zzn listener) throws RemoteException;

    void setLatLngBoundsForCameraTarget(@Nullable LatLngBounds bounds) throws RemoteException;

    /**
     * This is one of the few calls that returns a handle: a zzaj object for the marker built from
     * markerOptions.
     */
    com.google.android.gms.internal.maps.zzaj addMarker(MarkerOptions markerOptions) throws RemoteException;

    void setOnMarkerClickListener(@Nullable InfoWindowCloseListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(@Nullable com.google.android.gms.maps.internal.zzad listener) throws RemoteException;

    void setOnCameraMoveStartedListener(@Nullable CameraMoveStartedListener listener) throws RemoteException;

    void setOnPoiClickListener(@Nullable com.google.android.gms.maps.internal.zzbf poiClickListener) throws RemoteException;

    /**
     * The update is an untyped IObjectWrapper, so the compiler cannot tell a camera update from
     * any other wrapped object; in this document, CameraUpdateFactoryDelegate is the source of
     * matching updates.
     */
    void moveCamera(@NonNull IObjectWrapper cameraUpdate) throws RemoteException;

    void animateCamera(@NonNull IObjectWrapper cameraUpdate) throws RemoteException;

    void setOnCameraIdleListener(@Nullable CameraMoveCanceledListener listener) throws RemoteException;

    /**
     * Returns a boolean, as only setBuildingsEnabled among the other setters does; null style
     * options are allowed.
     */
    boolean setMapStyleOptions(@Nullable MapStyleOptions styleOptions) throws RemoteException;

    void setOnMyLocationButtonClickListener(@Nullable com.google.android.gms.maps.internal.zzaz listener) throws RemoteException;

    void setOnMapLongClickListener(@Nullable com.google.android.gms.maps.internal.zzar listener) throws RemoteException;

    void setOnMarkerDragListener(@Nullable InfoWindowAdapter listener) throws RemoteException;

    void setOnMyLocationClickListener(@Nullable com.google.android.gms.maps.internal.zzbd listener) throws RemoteException;

    void setOnCircleClickListener(@Nullable IndoorStateChangeListener listener) throws RemoteException;

    @NonNull
    GoogleMapSettingsDelegate getProjection() throws RemoteException;

    void setOnPolylineClickListener(@Nullable com.google.android.gms.maps.internal.zzbj listener) throws RemoteException;

    void clear() throws RemoteException;

    /**
     * Declared non-null, and unlike getProjection and getUiSettings it returns a model value
     * rather than another binder interface.
     */
    @NonNull
    CameraPosition getCameraPosition() throws RemoteException;

    void setAttributionText(@Nullable String attributionText) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setOnPolygonClickListener(@Nullable InfoWindowDelegate listener) throws RemoteException;

    void setOnGroundOverlayClickListener(@Nullable com.google.android.gms.maps.internal.zzz listener) throws RemoteException;

    void setOnMapLoadedCallback(@Nullable com.google.android.gms.maps.internal.zzap listener) throws RemoteException;

    void setOnCameraMoveListener(@Nullable com.google.android.gms.maps.internal.zzt listener) throws RemoteException;

    void setCameraIdleListener(@Nullable CameraIdleListener listener) throws RemoteException;

    boolean setBuildingsEnabled(boolean enabled) throws RemoteException;

    void setIndoorEnabled(boolean enabled) throws RemoteException;

    void setMaxZoomPreference(float maxZoom) throws RemoteException;

    @NonNull
    LatLngProvider getUiSettings() throws RemoteException;

    void setOnCameraMoveCanceledListener(@Nullable com.google.android.gms.maps.internal.zzr listener) throws RemoteException;

    void resetMinMaxZoom() throws RemoteException;

    void setOnInfoWindowLongClickListener(@Nullable com.google.android.gms.maps.internal.zzah listener) throws RemoteException;

    /**
     * Of the three animation entry points, animateCamera takes no callback, this one adds an
     * AnimationCallback, and animateCameraWithDurationAndCallback also adds a duration; the
     * callback may be null.
     */
    void animateCameraWithCallback(IObjectWrapper cameraUpdate, @Nullable AnimationCallback callback) throws RemoteException;

    /**
     * All four insets are ints in left, top, right, bottom order, so swapped arguments still
     * compile.
     */
    void setPadding(int left, int top, int right, int bottom) throws RemoteException;

    void setMapType(int mapType) throws RemoteException;

    void setLocationSource(@Nullable InfoWindowClickListener locationSource) throws RemoteException;

    void setOnMyLocationChangeListener(@Nullable com.google.android.gms.maps.internal.zzbb listener) throws RemoteException;

    /**
     * The duration is a plain int; the interface fixes no unit or range for it.
     */
    void animateCameraWithDurationAndCallback(IObjectWrapper cameraUpdate, int duration, @Nullable AnimationCallback callback) throws RemoteException;

    void setOnIndoorStateChangeListener(@Nullable CameraMoveListener listener) throws RemoteException;
}
