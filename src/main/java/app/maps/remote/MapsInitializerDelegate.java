/*
 * Binder entry interface that hands out the other delegates: map and map view delegates and a
 * street view delegate built around a wrapped view, the camera update factory and a zzk factory.
 * It also sets padding on a wrapped view and reports an int version.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import javax.annotation.Nullable;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface MapsInitializerDelegate extends IInterface {
    FragmentDelegate newStreetViewPanoramaDelegate(IObjectWrapper objectWrapperView, @Nullable StreetViewPanoramaOptions streetViewPanoramaOptions) throws RemoteException;

    void setMapViewPadding(IObjectWrapper objectWrapperView, int padding) throws RemoteException;

    MapViewDelegate newMapDelegate(IObjectWrapper objectWrapperView) throws RemoteException;

    void setZoomControlsPadding(IObjectWrapper objectWrapperView, int padding) throws RemoteException;

    /**
     * Unlike newMapDelegate, this also takes optional GoogleMapOptions, and the two return
     * different types, MapViewDelegate2 here and MapViewDelegate there.
     */
    MapViewDelegate2 newMapViewDelegate(IObjectWrapper objectWrapperView, @Nullable GoogleMapOptions googleMapOptions) throws RemoteException;

    CameraUpdateFactoryDelegate getCameraUpdateFactory() throws RemoteException;

    com.google.android.gms.internal.maps.zzk getBitmapDescriptorFactory() throws RemoteException;

    int getRemoteVersion() throws RemoteException;
}
