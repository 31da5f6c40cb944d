/*
 * Collects fourteen true/false flags, one per subscriber profile field, and copies them into a
 * SubscriberProfileRequiredFieldsEntity when build is called. Every flag starts false unless
 * passed to the constructor, and setters may change flags in any order before build. Each build
 * takes the values held at that moment, so later setter calls only affect later builds.
 */
package app.mapper

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity

/**
 * The flags are private vars reached only through the constructor and the setters below; a flag
 * left untouched stays false in the built entity.
 */
internal class ProfileFieldsBuilder(
    private var address: Boolean = false,
    private var state: Boolean = false,
    private var city: Boolean = false,
    private var postalCode: Boolean = false,
    private var homePhone: Boolean = false,
    private var firstName: Boolean = false,
    private var middleName: Boolean = false,
    private var lastName: Boolean = false,
    private var birthDate: Boolean = false,
    private var mobilePhone: Boolean = false,
    private var workPhone: Boolean = false,
    private var emergencyContact: Boolean = false,
    private var gender: Boolean = false,
    private var referredBy: Boolean = false,
) {

    /**
     * Creates a fresh entity on each call, copying all fourteen flags by name; building twice with
     * no setter calls in between yields equal values.
     */
    fun build(): SubscriberProfileRequiredFieldsEntity {
        return SubscriberProfileRequiredFieldsEntity(
            address = address,
            state = state,
            city = city,
            postalCode = postalCode,
            homePhone = homePhone,
            firstName = firstName,
            middleName = middleName,
            lastName = lastName,
            birthDate = birthDate,
            mobilePhone = mobilePhone,
            workPhone = workPhone,
            emergencyContact = emergencyContact,
            gender = gender,
            referredBy = referredBy
        )
    }

    fun setAddress(address: Boolean) {
        this.address = address
    }

    fun setState(state: Boolean) {
        this.state = state
    }

    fun setCity(city: Boolean) {
        this.city = city
    }

    fun setPostalCode(postalCode: Boolean) {
        this.postalCode = postalCode
    }

    fun setHomePhone(homePhone: Boolean) {
        this.homePhone = homePhone
    }

    fun setMiddleName(middleName: Boolean) {
        this.middleName = middleName
    }

    fun setBirthDate(birthDate: Boolean) {
        this.birthDate = birthDate
    }

    fun setMobilePhone(mobilePhone: Boolean) {
        this.mobilePhone = mobilePhone
    }

    fun setEmergencyContact(emergencyContact: Boolean) {
        this.emergencyContact = emergencyContact
    }

    fun setGender(gender: Boolean) {
        this.gender = gender
    }

    fun setReferredBy(referredBy: Boolean) {
        this.referredBy = referredBy
    }

    fun setWorkPhone(workPhone: Boolean) {
        this.workPhone = workPhone
    }
}
