package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

 /**
 * A listener for camera move events.
 */
public interface CameraMoveListener extends IInterface {
  /**
   * Dispatched by the stub for transaction code 1.
   */
  void onCameraMove() throws RemoteException;
}
