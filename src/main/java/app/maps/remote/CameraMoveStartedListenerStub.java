/*
 * Turns incoming code 1 into onCameraMoveStarted with one int read from the incoming parcel, then
 * writes a no-exception reply; other codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for camera move started events.
 */
public abstract class CameraMoveStartedListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraMoveStartedListener {
  public CameraMoveStartedListenerStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      // The int is passed on unchecked, so any value, negative included, reaches
      // onCameraMoveStarted.
      int i = data.readInt(); com.google.android.gms.internal.maps.zzc.zzd(data);
      onCameraMoveStarted(i);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
