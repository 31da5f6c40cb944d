package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener for camera idle events.
 */
public interface CameraIdleListener extends IInterface {
  /**
   * Dispatched by the stub for transaction code 1.
   */
  void onCameraIdle() throws RemoteException;
}
