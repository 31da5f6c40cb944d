/*
 * Turns incoming code 1 into the subclass's onCameraIdle plus a no-exception reply; every other
 * code returns false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for camera idle events.
 */
public abstract class CameraIdleListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraIdleListener {
  public CameraIdleListenerStub() {
    super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      // onCameraIdle runs before the reply is written, so an exception it throws skips
      // writeNoException.
      onCameraIdle();       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
