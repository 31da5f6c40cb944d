/*
 * Tracks a profile update as idle, loading, or failed with its cause.
 */
package app.profile

public sealed class ProfileUpdateState {
    public class Failure(
        private val throwable: Throwable
    ) : ProfileUpdateState()

    public object Idle : ProfileUpdateState()

    public object Loading : ProfileUpdateState()
}
