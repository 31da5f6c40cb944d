/*
 * Turns code 1 into getInfoWindow and code 2 into getInfoContents, each given a marker built by
 * zzai.zzb from the incoming strong binder, and writes the returned wrapper into the reply; other
 * codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that dispatches incoming info window adapter calls.
 */
public abstract class InfoWindowAdapterStub extends com.google.android.gms.internal.maps.zzb implements InfoWindowAdapter {
  public InfoWindowAdapterStub() {
    super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      com.google.android.gms.internal.maps.zzaj marker = com.google.android.gms.internal.maps.zzai.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      // The wrapper is written after the no-exception header, so the reply holds the header first
      // and the result second.
      com.google.android.gms.dynamic.IObjectWrapper result = getInfoWindow(marker);         reply.writeNoException(); com.google.android.gms.internal.maps.zzc.zzg(reply, result);         return true;
      case 2:
      com.google.android.gms.internal.maps.zzaj marker2 = com.google.android.gms.internal.maps.zzai.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      com.google.android.gms.dynamic.IObjectWrapper result2 = getInfoContents(marker2);         reply.writeNoException(); com.google.android.gms.internal.maps.zzc.zzg(reply, result2);       return true;
      default: return false;
    }
  }
}
