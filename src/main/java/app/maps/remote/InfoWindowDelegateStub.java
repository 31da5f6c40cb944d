/*
 * Handles two codes for its subclass: code 1 turns an incoming binder into a zzaj listener for
 * setInfoWindowAdapter, code 2 calls deactivate; other codes return false.
 */
package app.maps.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the location source delegate.
 */
public abstract class InfoWindowDelegateStub extends com.google.android.gms.internal.maps.zzb implements InfoWindowDelegate {
  public InfoWindowDelegateStub() {
    super("com.google.android.gms.maps.internal.ILocationSourceDelegate");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      // A null binder leaves listener null. Otherwise queryLocalInterface returns an object living
      // in this process under that name, used directly if it is a zzaj; a null result or any other
      // type is wrapped in LocationChangeListenerProxy.
      IBinder iBinder = data.readStrongBinder(); com.google.android.gms.maps.internal.zzaj listener = null;         if (iBinder != null) { IInterface iface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener"); listener = iface instanceof com.google.android.gms.maps.internal.zzaj ? (com.google.android.gms.maps.internal.zzaj) iface : new LocationChangeListenerProxy(iBinder); } com.google.android.gms.internal.maps.zzc.zzd(data);
      setInfoWindowAdapter(listener);       reply.writeNoException();       return true;
      case 2:
      deactivate();       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
