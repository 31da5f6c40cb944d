package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import javax.annotation.Nullable;

import mapmodel.CartState2;
import mapmodel.ResultKt;
import mapobjects.ObjectWrapper;
import wrapper.ObjectWrapperView;

/**
 * Binder interface to a remote map; every call can throw RemoteException if the remote process
 * dies or the transaction fails.
 */
public interface MapDelegate extends IInterface {
    void setTrafficEnabled(boolean enabled) throws RemoteException;

    void setMinZoomPreference(float minZoom) throws RemoteException;

    /**
     * Passing null clears the listener; the same holds for every nullable listener setter here.
     */
    void setOnCameraChangeListener(@Nullable OnCameraChangeListener listener) throws RemoteException;

    void setLatLngBoundsForCameraTarget(@Nullable LatLngBounds bounds) throws RemoteException;

    ObjectWrapper addMarker(CartState2 markerOptions) throws RemoteException;

    /**
     * Listener type names here do not match the setter names, so check the parameter type rather
     * than the method name when wiring callbacks.
     */
    void setOnMarkerClickListener(@Nullable InfoWindowCloseListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(@Nullable OnInfoWindowClickListener listener) throws RemoteException;

    void setOnCameraMoveStartedListener(@Nullable CameraMoveStartedListener listener) throws RemoteException;

    void setOnPoiClickListener(@Nullable ReviewItem poiClickListener) throws RemoteException;

    /**
     * Takes the wrapper returned by CameraUpdateFactoryDelegate and jumps without animation.
     */
    void moveCamera(@NonNull ObjectWrapperView cameraUpdate) throws RemoteException;

    void animateCamera(@NonNull ObjectWrapperView cameraUpdate) throws RemoteException;

    void setOnCameraIdleListener(@Nullable CameraMoveCanceledListener listener) throws RemoteException;

    /**
     * Returns whether the style was applied; null styleOptions is accepted.
     */
    boolean setMapStyleOptions(@Nullable ResultKt styleOptions) throws RemoteException;

    void setOnMyLocationButtonClickListener(@Nullable DateUtils listener) throws RemoteException;

    void setOnMapLongClickListener(@Nullable OnMapLongClickListener listener) throws RemoteException;

    void setOnMarkerDragListener(@Nullable InfoWindowAdapter listener) throws RemoteException;

    void setOnMyLocationClickListener(@Nullable OnMyLocationClickListener listener) throws RemoteException;

    void setOnCircleClickListener(@Nullable IndoorStateChangeListener listener) throws RemoteException;

    @NonNull
    GoogleMapSettingsDelegate getProjection() throws RemoteException;

    void setOnPolylineClickListener(@Nullable OnPolylineClickListener listener) throws RemoteException;

    void clear() throws RemoteException;

    @NonNull
    CameraPosition getCameraPosition() throws RemoteException;

    void setAttributionText(@Nullable String attributionText) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setOnPolygonClickListener(@Nullable InfoWindowDelegate listener) throws RemoteException;

    void setOnGroundOverlayClickListener(@Nullable OnGroundOverlayClickListener listener) throws RemoteException;

    void setOnMapLoadedCallback(@Nullable OnMapLoadedCallback listener) throws RemoteException;

    void setOnCameraMoveListener(@Nullable OnCameraMoveListener listener) throws RemoteException;

    /**
     * Distinct from setOnCameraIdleListener, which takes a different listener type.
     */
    void setCameraIdleListener(@Nullable CameraIdleListener listener) throws RemoteException;

    /**
     * Unlike the other enable setters, this returns a boolean result.
     */
    boolean setBuildingsEnabled(boolean enabled) throws RemoteException;

    void setIndoorEnabled(boolean enabled) throws RemoteException;

    void setMaxZoomPreference(float maxZoom) throws RemoteException;

    @NonNull
    LatLngProvider getUiSettings() throws RemoteException;

    void setOnCameraMoveCanceledListener(@Nullable OnCameraMoveCanceledListener listener) throws RemoteException;

    /**
     * Clears limits set by setMinZoomPreference and setMaxZoomPreference.
     */
    void resetMinMaxZoom() throws RemoteException;

    void setOnInfoWindowLongClickListener(@Nullable OnInfoWindowLongClickListener listener) throws RemoteException;

    /**
     * Callback is notified through AnimationCallback when the animation ends or is cancelled; it
     * may be null.
     */
    void animateCameraWithCallback(ObjectWrapperView cameraUpdate, @Nullable AnimationCallback callback) throws RemoteException;

    /**
     * Padding values are in pixels and are given in left, top, right, bottom order.
     */
    void setPadding(int left, int top, int right, int bottom) throws RemoteException;

    void setMapType(int mapType) throws RemoteException;

    void setLocationSource(@Nullable InfoWindowClickListener locationSource) throws RemoteException;

    void setOnMyLocationChangeListener(@Nullable InfoWindowLongClickListener listener) throws RemoteException;

    /**
     * Duration is passed as an int alongside the same update wrapper and optional callback.
     */
    void animateCameraWithDurationAndCallback(ObjectWrapperView cameraUpdate, int duration, @Nullable AnimationCallback callback) throws RemoteException;

    void setOnIndoorStateChangeListener(@Nullable CameraMoveListener listener) throws RemoteException;
}
