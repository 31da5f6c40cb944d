/*
 * Asks for an info window and for its contents for a marker given as zzaj, each answer wrapped in
 * IObjectWrapper.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of an info window adapter.
 */
public interface InfoWindowAdapter extends IInterface {
  com.google.android.gms.dynamic.IObjectWrapper getInfoWindow(com.google.android.gms.internal.maps.zzaj marker) throws RemoteException;

  com.google.android.gms.dynamic.IObjectWrapper getInfoContents(com.google.android.gms.internal.maps.zzaj marker) throws RemoteException;
}
