/*
 * Models the outcome of loading a subscriber client profile as data, an error, or nothing.
 * ClientData and ClientError compare and hash by their single wrapped value, so two results
 * holding equal profiles count as equal, while UseCaseEmpty is one shared instance.
 */
package app.profile

import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity

public sealed class ActionResult {
    public class ClientData(
        public open val profile: SubscriberClientProfileEntity
    ) : ActionResult() {
        /**
         * Prints the case as Available rather than by its class name.
         */
        public open override fun toString(): String = "Available(profile=${profile})"

        public open override fun hashCode(): Int = profile.hashCode()

        public open override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClientData) return false
            if (profile != other.profile) return false
            return true
        }
    }

    public class ClientError(
        public open val throwable: Throwable
    ) : ActionResult() {
        /**
         * Prints the case as Error rather than by its class name.
         */
        public open override fun toString(): String = "Error(throwable=${throwable})"

        public open override fun hashCode(): Int = throwable.hashCode()

        public open override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClientError) return false
            if (throwable != other.throwable) return false
            return true
        }
    }

    public object UseCaseEmpty : ActionResult()
}
