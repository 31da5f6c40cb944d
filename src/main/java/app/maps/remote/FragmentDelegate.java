/*
 * Declares calls made on a remote delegate: Android lifecycle steps with Bundle state, a view
 * returned wrapped in IObjectWrapper, and a street view panorama request taking a zzbt callback.
 * Every call can throw RemoteException, so callers must handle remote failure.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Binder interface of a remote lifecycle delegate.
 */
public interface FragmentDelegate extends IInterface {
    void onDestroy() throws RemoteException;

    @NonNull
    com.google.android.gms.dynamic.IObjectWrapper getView() throws RemoteException;

    void onCreate(@NonNull Bundle args) throws RemoteException;

    void onPause() throws RemoteException;

    void onSaveInstanceState(@NonNull Bundle args) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onResume() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void getStreetViewPanoramaAsync(com.google.android.gms.maps.internal.zzbt callback) throws RemoteException;
}
