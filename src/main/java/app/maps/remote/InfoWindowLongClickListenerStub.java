package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for long clicks on info windows.
 */
public abstract class InfoWindowLongClickListenerStub extends Q4.i_2 implements r_2 {
  public InfoWindowLongClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
  }

 /**
  * Code 1 reads one marker binder and passes it to c. Unknown codes return false.
  */
 @Override protected final boolean s(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      Q4.b wrapper = Q4.x_2.v(data.readStrongBinder()); Q4.j_2.b(data);
      c(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
