/*
 * Adds no methods to IInterface; implementers need only supply asBinder.
 */
package app.maps.remote;

import android.os.IInterface;

public interface MarkerTag extends IInterface {}
