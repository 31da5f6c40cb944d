package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of an info window adapter.
 */
public interface InfoWindowAdapter extends IInterface {
  /**
   * Called with transaction code 1 in the stub.
   */
  L4.b getInfoWindow(Q4.b marker) throws RemoteException;

  /**
   * Called with transaction code 2 in the stub.
   */
  L4.b getInfoContents(Q4.b marker) throws RemoteException;
}
