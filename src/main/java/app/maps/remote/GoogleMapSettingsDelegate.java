/*
 * Ten independent boolean switches for map features, controls and gestures, each sent as its own
 * remote call that can throw RemoteException. No getters exist, so a caller needing the current
 * state must keep track of what it last set.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface GoogleMapSettingsDelegate extends IInterface {
    void setBuildingsEnabled(boolean b) throws RemoteException;
    void setIndoorEnabled(boolean b) throws RemoteException;
    void setMyLocationEnabled(boolean b) throws RemoteException;
    void setTrafficEnabled(boolean b) throws RemoteException;
    void setCompassEnabled(boolean b) throws RemoteException;
    void setMapToolbarEnabled(boolean b) throws RemoteException;
    void setRotateGesturesEnabled(boolean b) throws RemoteException;
    void setScrollGesturesEnabled(boolean b) throws RemoteException;
    void setTiltGesturesEnabled(boolean b) throws RemoteException;
    void setZoomControlsEnabled(boolean b) throws RemoteException;
}
