/*
 * Binder interface that builds camera updates from a full camera position, a point with a zoom, or
 * bounds with int padding.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface CameraUpdateFactoryDelegate extends IInterface {
    /**
     * Each result is an opaque IObjectWrapper, the same type that MapDelegate.moveCamera and the
     * animateCamera calls take as their update.
     */
    @NonNull
    IObjectWrapper newCameraPosition(@NonNull CameraPosition camera) throws RemoteException;

    @NonNull
    IObjectWrapper newLatLngZoom(@NonNull LatLng latLng, float zoom) throws RemoteException;

    @NonNull
    IObjectWrapper newLatLngBounds(@NonNull LatLngBounds bounds, int padding) throws RemoteException;
}
