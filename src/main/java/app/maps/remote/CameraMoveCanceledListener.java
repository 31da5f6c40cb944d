package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener for camera move canceled events.
 */
public interface CameraMoveCanceledListener extends IInterface {
  /**
   * Dispatched by the stub for transaction code 1.
   */
  void onCameraMoveCanceled() throws RemoteException;
}
