/*
 * Turns incoming code 1 into onIndoorStateChanged and code 2 into onIndoorBuildingFocused, each
 * followed by a no-exception reply; other codes return false.
 */
package app.maps.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for indoor state changes.
 */
public abstract class IndoorStateChangeListenerStub extends com.google.android.gms.internal.maps.zzb implements IndoorStateChangeListener {
  public IndoorStateChangeListenerStub() {
    super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
  }

  @Override protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      // Codes follow this switch, not the interface's declaration order: 1 is the state change, 2
      // the building focus.
      case 1:
      onIndoorStateChanged();       reply.writeNoException();       return true;
      case 2:
      com.google.android.gms.internal.maps.zzaa building = com.google.android.gms.internal.maps.zzz.zzb(data.readStrongBinder()); com.google.android.gms.internal.maps.zzc.zzd(data);
      onIndoorBuildingFocused(building);       reply.writeNoException();       return true;
      default: return false;
    }
  }
}
