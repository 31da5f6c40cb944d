/*
 * Maps a remote waitlisting to a domain entry, keeping its id and position.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Waitlisting
import com.weldaza.fma.core.domain.WaitlistEntry

fun Waitlisting.toDomainEntry(): WaitlistEntry {
    return WaitlistEntry(id, position)
}
