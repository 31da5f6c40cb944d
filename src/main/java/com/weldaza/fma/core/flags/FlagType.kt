package com.weldaza.fma.core.flags

/**
 * The kind of value a feature flag carries. Boolean flags report through isEnabled, int flags
 * through intValue.
 */
sealed interface FlagType {

    /**
     * Flags whose state is read as on or off.
     */
    sealed interface BooleanFlag : FlagType

    /**
     * Flags that carry a number.
     */
    sealed interface IntFlag : FlagType

    /**
     * A plain on/off flag.
     */
    object Default : BooleanFlag

    /**
     * A number flag; [value] is answered when the flag service has none.
     */
    data class IntValue(val value: Int) : IntFlag

    /**
     * A flag keyed by region; it is still read as a boolean key.
     */
    class Regions : BooleanFlag
}
