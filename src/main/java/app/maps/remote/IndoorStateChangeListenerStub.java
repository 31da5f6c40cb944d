package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for indoor state changes.
 */
public abstract class IndoorStateChangeListenerStub extends Q4.i_2 implements IndoorStateChangeListener {
  public IndoorStateChangeListenerStub() {
    super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
  }

  /**
   * Code 1 carries no arguments. Code 2 carries one building binder. Other codes fall through to
   * the base class.
   */
  @Override protected final boolean s(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      onIndoorStateChanged();       reply.writeNoException();       return true;
      case 2:
      Q4.v_2 building = Q4.u.v(data.readStrongBinder()); Q4.j_2.b(data);
      onIndoorBuildingFocused(building);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
