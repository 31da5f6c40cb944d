package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener for camera move started events.
 */
public interface CameraMoveStartedListener extends IInterface {
  /**
   * Receives the int read from the transaction without any range check.
   */
  void onCameraMoveStarted(int i) throws RemoteException;
}
