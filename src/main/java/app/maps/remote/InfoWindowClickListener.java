package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

 /**
 * A listener for clicks on info windows.
 */
public interface InfoWindowClickListener extends IInterface {
  /**
   * The wrapper is unwrapped from a strong binder by the stub.
   */
  void onInfoWindowClick(com.google.android.gms.internal.maps.zzaj wrapper) throws RemoteException;
}
