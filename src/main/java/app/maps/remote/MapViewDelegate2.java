/*
 * Declares remote calls for a map view delegate: Android lifecycle steps with Bundle state, an
 * initialize taking a bundle, a view returned wrapped in IObjectWrapper, a map request taking a
 * zzat callback, and a loaded notification. Every call can throw RemoteException.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Binder interface of the remote map view delegate.
 */
public interface MapViewDelegate2 extends IInterface {
    void onDestroy() throws RemoteException;

    void initialize(@NonNull Bundle bundle) throws RemoteException;

    @NonNull
    com.google.android.gms.dynamic.IObjectWrapper getView() throws RemoteException;

    void onCreate(@NonNull Bundle args) throws RemoteException;

    void onPause() throws RemoteException;

    void onSaveInstanceState(@NonNull Bundle args) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onResume() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void getMapAsync(com.google.android.gms.maps.internal.zzat callback) throws RemoteException;

    void onMapLoaded() throws RemoteException;
}
