package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

 /**
 * A listener for when info window is closed.
 */
public interface InfoWindowCloseListener extends IInterface {
  /**
   * The wrapper is unwrapped from a strong binder by the stub.
   */
  void onInfoWindowClose(com.google.android.gms.internal.maps.zzaj wrapper) throws RemoteException;
}
