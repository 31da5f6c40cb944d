/*
 * Sends map fragment setup and lifecycle calls to a remote binder: each method takes a parcel from
 * zza, writes its arguments through the zzc class, and sends it under a fixed integer code. Calls
 * with no result use zzc; onSaveInstanceState and onCreateView use zzJ, whose reply parcel they
 * read and then recycle.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Binder proxy for the remote map fragment delegate.
 */
public final class MapFragmentDelegateProxy extends com.google.android.gms.internal.maps.zza implements MapViewDelegate {
  MapFragmentDelegateProxy(IBinder base) { super(base, "com.google.android.gms.maps.internal.IMapFragmentDelegate"); }

  /**
   * Arguments go in as context wrapper, options, saved state; parcel reads are sequential, so the
   * receiver must read them in that order.
   */
  @Override public final void initialize(com.google.android.gms.dynamic.IObjectWrapper context, GoogleMapOptions options, Bundle savedState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zzg(data, context);     com.google.android.gms.internal.maps.zzc.zze(data, options);     com.google.android.gms.internal.maps.zzc.zze(data, savedState);     zzc(2, data); }

  @Override public final void onDestroy() throws RemoteException { zzc(8, zza()); }

  @Override public final void onCreateWithBundle(Bundle outState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, outState);     zzc(3, data); }

  @Override public final void onPause() throws RemoteException { zzc(6, zza()); }

  /**
   * A non-zero int read from the reply means a bundle follows and is read into savedInstanceState;
   * zero leaves the caller's bundle as it was. The reply is recycled either way.
   */
  @Override public final void onSaveInstanceState(Bundle savedInstanceState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, savedInstanceState);     Parcel reply = zzJ(10, data); if (reply.readInt() != 0) {       savedInstanceState.readFromParcel(reply);     }     reply.recycle();   }

  @Override public final void onLowMemory() throws RemoteException { zzc(9, zza()); }

  @Override public final void onResume() throws RemoteException { zzc(5, zza()); }

  @Override public final void onStart() throws RemoteException { zzc(15, zza()); }

  @Override public final void onStop() throws RemoteException { zzc(16, zza()); }

  /**
   * Code 7 sends an empty parcel; onCreateWithBundle sends a bundle under code 3 instead.
   */
  @Override public final void onCreate() throws RemoteException { zzc(7, zza()); }

  @Override public final void getMapAsync(com.google.android.gms.maps.internal.zzat callback) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zzg(data, callback);     zzc(12, data); }

  /**
   * The reply's strong binder is wrapped by IObjectWrapper.Stub.asInterface before recycle, since
   * a recycled parcel must not be read.
   */
  @Override public final com.google.android.gms.dynamic.IObjectWrapper onCreateView(com.google.android.gms.dynamic.IObjectWrapper layoutInflater, com.google.android.gms.dynamic.IObjectWrapper viewGroup, Bundle savedInstanceState) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zzg(data, layoutInflater);     com.google.android.gms.internal.maps.zzc.zzg(data, viewGroup);     com.google.android.gms.internal.maps.zzc.zze(data, savedInstanceState);     Parcel reply = zzJ(4, data);     com.google.android.gms.dynamic.IObjectWrapper _result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());     reply.recycle();     return _result;   }
}
