/*
 * Turns incoming code 1 into the subclass's onCameraMove and a no-exception reply; other codes
 * return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for camera move events.
 */
public abstract class CameraMoveListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraMoveListener {
  public CameraMoveListenerStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
  }

  /**
   * Declared final, so subclasses cannot change the code mapping and only implement onCameraMove.
   */
  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      onCameraMove();       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
