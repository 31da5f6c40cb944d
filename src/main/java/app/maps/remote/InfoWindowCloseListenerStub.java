/*
 * Turns incoming code 1 into onInfoWindowClose on the subclass with a marker built by zzai.zzb
 * from the incoming binder; other codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for when info window is closed.
 */
public abstract class InfoWindowCloseListenerStub extends com.google.android.gms.internal.maps.zzb implements InfoWindowCloseListener {
  public InfoWindowCloseListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
  }

 @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      com.google.android.gms.internal.maps.zzaj wrapper = com.google.android.gms.internal.maps.zzai.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      // onInfoWindowClose runs before the reply is written, so if it throws, no no-exception
      // header is written.
      onInfoWindowClose(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
