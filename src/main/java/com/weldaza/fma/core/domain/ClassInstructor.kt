/*
 * Tells the two ways a class is shown as held apart. Only NamedRoom carries data: its name.
 */
package com.weldaza.fma.core.domain

/**
 * What a class is shown as held by: its instructor ([InstructorInfo]), or a room or resource
 * with a name of its own ([NamedRoom]).
 */
sealed class ClassInstructor {
    object InstructorInfo : ClassInstructor()

    data class NamedRoom(val name: String) : ClassInstructor()
}
