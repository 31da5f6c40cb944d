package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

 /**
 * A listener for clicks on info windows.
 */
public abstract class InfoWindowClickListenerStub extends Q4.i_2 implements InfoWindowClickListener {
  public InfoWindowClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
  }

 /**
  * Code 1 reads one marker binder. Unknown codes go to the base class.
  */
 @Override protected final boolean s(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
      Q4.b wrapper = Q4.x_2.v(data.readStrongBinder()); Q4.j_2.b(data);
      onInfoWindowClick(wrapper);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
