/*
 * Sends map view lifecycle and setup calls to a remote binder, pairing each method with a fixed
 * integer code; calls with no result go through zzc, while getView and onSaveInstanceState read a
 * reply from zzJ and recycle it.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the remote map view delegate.
 */
public final class MapViewDelegate2Proxy extends com.google.android.gms.internal.maps.zza implements MapViewDelegate2 {
  MapViewDelegate2Proxy(IBinder base) { super(base, "com.google.android.gms.maps.internal.IMapViewDelegate"); }

  /**
   * Codes belong to this proxy: onDestroy is 5 here but 8 in MapFragmentDelegateProxy, so codes
   * cannot be copied between the two.
   */
  @Override public final void onDestroy() throws RemoteException { zzc(5, zza()); }

  /**
   * initialize sends its bundle under code 10, separate from onCreate's code 2.
   */
  @Override public final void initialize(Bundle savedState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, savedState);     zzc(10, data); }

  /**
   * Sends an empty parcel under code 8 and turns the reply's strong binder into an IObjectWrapper
   * before recycling the reply.
   */
  @Override public final com.google.android.gms.dynamic.IObjectWrapper getView() throws RemoteException { Parcel reply = zzJ(8, zza());     com.google.android.gms.dynamic.IObjectWrapper _result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());     reply.recycle();     return _result;   }

  @Override public final void onCreate(Bundle savedInstanceState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, savedInstanceState);     zzc(2, data); }

  @Override public final void onPause() throws RemoteException { zzc(4, zza()); }

  /**
   * Same reply handling as the fragment proxy: a non-zero int from the reply refills outState from
   * it, zero leaves it untouched.
   */
  @Override public final void onSaveInstanceState(Bundle outState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, outState);     Parcel reply = zzJ(7, data); if (reply.readInt() != 0) {       outState.readFromParcel(reply);     }     reply.recycle();   }

  @Override public final void onLowMemory() throws RemoteException { zzc(6, zza()); }

  @Override public final void onResume() throws RemoteException { zzc(3, zza()); }

  @Override public final void onStart() throws RemoteException { zzc(12, zza()); }

  @Override public final void onStop() throws RemoteException { zzc(13, zza()); }

  @Override public final void getMapAsync(com.google.android.gms.maps.internal.zzat callback) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zzg(data, callback);     zzc(9, data); }

  @Override public final void onMapLoaded() throws RemoteException { zzc(11, zza()); }
}
