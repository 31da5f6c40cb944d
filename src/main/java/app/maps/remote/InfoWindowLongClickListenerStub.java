package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for long clicks on info windows.
 */
public abstract class InfoWindowLongClickListenerStub extends com.google.android.gms.internal.maps.zzb implements com.google.android.gms.maps.internal.zzah {
  public InfoWindowLongClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
  }

 /**
  * Code 1 reads one marker binder and passes it to zzb. Unknown codes return false.
  */
 @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      com.google.android.gms.internal.maps.zzaj wrapper = com.google.android.gms.internal.maps.zzai.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      zzb(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
