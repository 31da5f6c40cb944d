/*
 * Names the kinds of program and maps free text onto them, with OTHER as the fallback.
 */
package com.mindbodyonline.domain

/**
 * The kind of program a service belongs to.
 */
enum class ProgramType {
    CLASS,
    APPOINTMENT,
    ENROLLMENT,
    OTHER;

    companion object {
        /**
         * The type named by [value], ignoring case and surrounding blanks; null or an unknown
         * name gives [OTHER].
         */
        @JvmStatic
        fun fromString(value: String?): ProgramType {
            // For example, " appointment " trims to "appointment" and matches APPOINTMENT, while
            // "Course" matches nothing and gives OTHER.
            val name = value?.trim() ?: return OTHER
            return entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: OTHER
        }
    }
}
