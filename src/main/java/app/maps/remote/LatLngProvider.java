package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder interface that resolves a LatLng.
 */
public interface LatLngProvider extends IInterface {
    /**
     * Get the LatLng for the given wrapped object.
     */
    @NonNull
    LatLng getLatLng(@NonNull com.google.android.gms.dynamic.IObjectWrapper wrapped) throws RemoteException;
}
