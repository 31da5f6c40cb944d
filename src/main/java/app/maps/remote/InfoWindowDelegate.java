/*
 * Binder interface that takes one zzaj listener and offers deactivate;
 * MapDelegate.setOnPolygonClickListener accepts it.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface InfoWindowDelegate extends IInterface {
    void setInfoWindowAdapter(com.google.android.gms.maps.internal.zzaj locationChangeListener) throws RemoteException;

    void deactivate() throws RemoteException;
}
