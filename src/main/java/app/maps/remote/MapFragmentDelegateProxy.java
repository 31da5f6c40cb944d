package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Binder proxy for the remote map fragment delegate.
 */
public final class MapFragmentDelegateProxy extends Q4.a_2 implements d {
  MapFragmentDelegateProxy(IBinder base) { super(base, "com.google.android.gms.maps.internal.IMapFragmentDelegate"); }

  /**
   * Arguments are written in the order context, options, saved state; the remote side reads them
   * in that order under code 2.
   */
  @Override public final void a1(L4.b context, GoogleMapOptions options, Bundle savedState) throws RemoteException { Parcel data = v();     Q4.j_2.e(data, context);     Q4.j_2.d(data, options);     Q4.j_2.d(data, savedState);     y(2, data); }

  @Override public final void d() throws RemoteException { y(8, v()); }

  @Override public final void h(Bundle outState) throws RemoteException { Parcel data = v();     Q4.j_2.d(data, outState);     y(3, data); }

  @Override public final void i() throws RemoteException { y(6, v()); }

  /**
   * A nonzero int in the reply means the remote side wrote state back, which is copied into the
   * given bundle. Zero leaves it untouched.
   */
  @Override public final void j(Bundle savedInstanceState) throws RemoteException { Parcel data = v();     Q4.j_2.d(data, savedInstanceState);     Parcel reply = s(10, data); if (reply.readInt() != 0) {       savedInstanceState.readFromParcel(reply);     }     reply.recycle();   }

  @Override public final void onLowMemory() throws RemoteException { y(9, v()); }

  @Override public final void onResume() throws RemoteException { y(5, v()); }

  /**
   * Codes 15 and 16 are out of sequence with the other lifecycle calls, but must stay as they are
   * to match the remote numbering.
   */
  @Override public final void onStart() throws RemoteException { y(15, v()); }

  @Override public final void onStop() throws RemoteException { y(16, v()); }

  @Override public final void q() throws RemoteException { y(7, v()); }

  @Override public final void r(B_2 callback) throws RemoteException { Parcel data = v();     Q4.j_2.e(data, callback);     y(12, data); }

  /**
   * Three arguments in fixed order under code 4. The returned binder is unwrapped before the reply
   * is recycled.
   */
  @Override public final L4.b y0(L4.b layoutInflater, L4.b viewGroup, Bundle savedInstanceState) throws RemoteException { Parcel data = v();     Q4.j_2.e(data, layoutInflater);     Q4.j_2.e(data, viewGroup);     Q4.j_2.d(data, savedInstanceState);     Parcel reply = s(4, data);     L4.b _result = L4.b.a_2.v(reply.readStrongBinder());     reply.recycle();     return _result;   }
}
