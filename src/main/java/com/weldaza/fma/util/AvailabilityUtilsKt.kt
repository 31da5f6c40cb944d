/*
 * Decides whether a class can be booked: the settings must exist and report space available, and a
 * class that is present must not have capacity zero.
 */
package com.weldaza.fma.util

import classsettings.ClassSettings
import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.core.domain.ClassEntity
import com.mindbodyonline.domain.ClassTypeObject

fun ClassEntity?.isBookableClass(settings: ClassSettings?): Boolean {
    return settings != null && settings.spaceInClassAvailable && (this == null || this.capacity != 0)
}

fun ClassTypeObject?.hasSpaceInClass(settings: GymSettings?): Boolean {
    // The same rule, with the flag read from GymSettings and a null settings value giving false.
    return settings?.spaceInClassAvailable == true && (this == null || this.capacity != 0)
}
