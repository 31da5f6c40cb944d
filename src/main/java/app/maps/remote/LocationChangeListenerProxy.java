/*
 * Forwards location changes to a listener object in another process over a Binder. The constructor
 * gives the superclass the remote object and the interface descriptor string, which the receiving
 * side expects to match. zzd packs the location into a fresh Parcel and passes it to zzc with code
 * 2.
 */
package app.maps.remote;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for a location change listener that lives in another process; each location goes
 * out as a one-way call under code 2.
 */
final class LocationChangeListenerProxy extends com.google.android.gms.internal.maps.zza implements com.google.android.gms.maps.internal.zzaj {
  LocationChangeListenerProxy(IBinder remote) { super(remote, "com.google.android.gms.maps.internal.IOnLocationChangeListener"); }

  @Override public final void zzd(Location location) throws RemoteException { Parcel data = zza();     com.google.android.gms.internal.maps.zzc.zze(data, location);     zzc(2, data); }
}
