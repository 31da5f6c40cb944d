package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that dispatches incoming info window adapter calls.
 */
public abstract class InfoWindowAdapterStub extends Q4.i_2 implements InfoWindowAdapter {
  public InfoWindowAdapterStub() {
    super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
  }

  /**
   * Transaction codes 1 and 2 must match the caller's numbering. Any other code returns false so
   * the base class can handle it.
   */
  @Override protected final boolean s(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      Q4.b marker = Q4.x_2.v(data.readStrongBinder()); Q4.j_2.b(data);
      // The exception status is written before the result, and the caller reads them in that
      // order.
      L4.b result = getInfoWindow(marker);         reply.writeNoException(); Q4.j_2.e(reply, result);         return true;
      case 2:
      Q4.b marker2 = Q4.x_2.v(data.readStrongBinder()); Q4.j_2.b(data);
      L4.b result2 = getInfoContents(marker2);         reply.writeNoException(); Q4.j_2.e(reply, result2);       return true;
      default: return false;
    }
  }
}
