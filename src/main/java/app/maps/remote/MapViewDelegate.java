/*
 * Binder interface that carries a hosted map through the lifecycle steps of an Android view, from
 * initialize and create through start, resume, pause, stop and destroy, plus state saving and
 * low-memory notice. onCreateView turns a wrapped inflater and parent into a wrapped result, and
 * getMapAsync takes a zzat callback.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMapOptions;

import javax.annotation.Nullable;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface MapViewDelegate extends IInterface {
    void initialize(@NonNull IObjectWrapper objectWrapperView, @Nullable GoogleMapOptions googleMapOptions, @NonNull Bundle bundle) throws RemoteException;

    /**
     * There are two create entry points: this one takes no state, while onCreateWithBundle takes a
     * Bundle.
     */
    void onCreate() throws RemoteException;

    void onSaveInstanceState(@NonNull Bundle savedInstanceState) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onCreateWithBundle(@NonNull Bundle bundle) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onResume() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void onPause() throws RemoteException;

    void getMapAsync(com.google.android.gms.maps.internal.zzat onMapReadyCallback) throws RemoteException;

    @NonNull
    IObjectWrapper onCreateView(@NonNull IObjectWrapper layoutInflaterObjectWrapper, @NonNull IObjectWrapper viewGroupObjectWrapper, @NonNull Bundle bundle) throws RemoteException;
}
