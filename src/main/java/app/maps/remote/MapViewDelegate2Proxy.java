package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the remote map view delegate.
 */
public final class MapViewDelegate2Proxy extends Q4.a_2 implements MapViewDelegate2 {
  MapViewDelegate2Proxy(IBinder base) { super(base, "com.google.android.gms.maps.internal.IMapViewDelegate"); }

  @Override public final void onDestroy() throws RemoteException { y(5, v()); }

  /**
   * Sent as code 10, after the lifecycle codes; renumbering would break the remote dispatch.
   */
  @Override public final void initialize(Bundle savedState) throws RemoteException { Parcel data = v();     Q4.j_2.d(data, savedState);     y(10, data); }

  /**
   * The view binder must be read out before the reply parcel is recycled.
   */
  @Override public final L4.b getView() throws RemoteException { Parcel reply = s(8, v());     L4.b _result = L4.b.a_2.v(reply.readStrongBinder());     reply.recycle();     return _result;   }

  @Override public final void onCreate(Bundle savedInstanceState) throws RemoteException { Parcel data = v();     Q4.j_2.d(data, savedInstanceState);     y(2, data); }

  @Override public final void onPause() throws RemoteException { y(4, v()); }

  /**
   * If the leading int is nonzero, the remote side has written back state, which is read into
   * outState. Otherwise outState is left as passed.
   */
  @Override public final void onSaveInstanceState(Bundle outState) throws RemoteException { Parcel data = v();     Q4.j_2.d(data, outState);     Parcel reply = s(7, data); if (reply.readInt() != 0) {       outState.readFromParcel(reply);     }     reply.recycle();   }

  @Override public final void onLowMemory() throws RemoteException { y(6, v()); }

  @Override public final void onResume() throws RemoteException { y(3, v()); }

  /**
   * Codes 12 and 13 follow code 11, which is used for onMapLoaded.
   */
  @Override public final void onStart() throws RemoteException { y(12, v()); }

  @Override public final void onStop() throws RemoteException { y(13, v()); }

  /**
   * Sent as code 9 with the callback binder as the only argument.
   */
  @Override public final void getMapAsync(B_2 callback) throws RemoteException { Parcel data = v();     Q4.j_2.e(data, callback);     y(9, data); }

  @Override public final void onMapLoaded() throws RemoteException { y(11, v()); }
}
