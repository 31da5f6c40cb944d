/*
 * Turns incoming code 1 into onInfoWindowClick on the subclass, passing a marker that zzai.zzb
 * builds from the incoming strong binder; other codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for clicks on info windows.
 */
public abstract class InfoWindowClickListenerStub extends com.google.android.gms.internal.maps.zzb implements InfoWindowClickListener {
  public InfoWindowClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
  }

 @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      // Parcel reads are sequential, so reading the binder first must match the order the sender
      // wrote.
      com.google.android.gms.internal.maps.zzaj wrapper = com.google.android.gms.internal.maps.zzai.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      onInfoWindowClick(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
