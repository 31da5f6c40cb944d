/*
 * Holds a call-to-action text and converts a booked class into a ClassTypeObject.
 */
package checkout

import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.model.ClassData
import java.time.ZoneId

/**
 * The text of a checkout call-to-action, e.g. the title of the category a purchase leads to.
 */
data class CheckoutCtaState(val text: String) {
    /**
     * Start and end times move from their stored instant into the device's current zone, so the
     * same instant shows a different hour on devices in different zones. A missing start or end
     * time stays null.
     */
    companion object {
        /** A booked [classData] as something to buy for or add to a calendar (its times in the device's zone). */
        @JvmStatic
        fun toClassTypeObject(classData: ClassData): ClassTypeObject = ClassTypeObject(
            name = classData.classDescription?.name,
            id = classData.id.toInt(),
            location = classData.location,
            staff = classData.staff,
            isClassTimeTBD = classData.isTbd,
            startDateTime = classData.startDateTime?.toInstant()?.atZone(ZoneId.systemDefault()),
            endDateTime = classData.endDateTime?.toInstant()?.atZone(ZoneId.systemDefault()),
        )
    }
}
