package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for when info window is closed.
 */
public abstract class InfoWindowCloseListenerStub extends Q4.i_2 implements InfoWindowCloseListener {
  public InfoWindowCloseListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
  }

 /**
  * Code 1 reads one marker binder before the listener is called.
  */
 @Override protected final boolean s(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      Q4.b wrapper = Q4.x_2.v(data.readStrongBinder()); Q4.j_2.b(data);
      onInfoWindowClose(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
