/*
 * Two callbacks: one with no arguments for any indoor state change, one carrying the focused
 * building as zzaa.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener for indoor state changes.
 */
public interface IndoorStateChangeListener extends IInterface {
  void onIndoorBuildingFocused(com.google.android.gms.internal.maps.zzaa building) throws RemoteException;
  void onIndoorStateChanged() throws RemoteException;
}
