/*
 * Turns incoming code 1 into the subclass's onCameraMoveCanceled and a no-exception reply; other
 * codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for camera move canceled events.
 */
public abstract class CameraMoveCanceledListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraMoveCanceledListener {
  public CameraMoveCanceledListenerStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      // Nothing is read from data because onCameraMoveCanceled takes no arguments; the reply
      // carries only the no-exception header.
      onCameraMoveCanceled();       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
