package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener for indoor state changes.
 */
public interface IndoorStateChangeListener extends IInterface {
  /**
   * Dispatched by the stub for code 2, while onIndoorStateChanged uses code 1.
   */
  void onIndoorBuildingFocused(Q4.v_2 building) throws RemoteException;
  void onIndoorStateChanged() throws RemoteException;
}
