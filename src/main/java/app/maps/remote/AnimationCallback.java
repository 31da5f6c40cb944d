/*
 * Binder callback reporting whether a camera animation finished or was cancelled.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface AnimationCallback extends IInterface {
    void onAnimationFinished() throws RemoteException;

    void onAnimationCancelled() throws RemoteException;
}
