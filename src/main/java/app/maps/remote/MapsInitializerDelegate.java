package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import javax.annotation.Nullable;

import mapobjects.BitmapDescriptorFactoryDelegate;
import wrapper.ObjectWrapperView;

/**
 * Entry point to the remote maps implementation; factories and delegates obtained here share its
 * process.
 */
public interface MapsInitializerDelegate extends IInterface {
    FragmentDelegate newStreetViewPanoramaDelegate(ObjectWrapperView objectWrapperView, @Nullable StreetViewPanoramaOptions streetViewPanoramaOptions) throws RemoteException;

    void setMapViewPadding(ObjectWrapperView objectWrapperView, int padding) throws RemoteException;

    MapViewDelegate newMapDelegate(ObjectWrapperView objectWrapperView) throws RemoteException;

    void setZoomControlsPadding(ObjectWrapperView objectWrapperView, int padding) throws RemoteException;

    /**
     * Options may be null, in which case defaults apply.
     */
    MapViewDelegate2 newMapViewDelegate(ObjectWrapperView objectWrapperView, @Nullable GoogleMapOptions googleMapOptions) throws RemoteException;

    CameraUpdateFactoryDelegate getCameraUpdateFactory() throws RemoteException;

    BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException;

    /**
     * Lets callers check the remote side's version before using newer calls.
     */
    int getRemoteVersion() throws RemoteException;
}
