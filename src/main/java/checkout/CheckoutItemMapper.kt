/*
 * Builds the rows of a checkout summary screen. The interface's one default method,
 * createCheckoutItem, turns CheckoutDetails into a CheckoutItem for a class or an appointment. It
 * uses the private extension helpers below to format dates and times. Every conversion from
 * CartResult or PaymentItem is left to implementers, along with error reporting. When the matching
 * class or appointment is missing, or the checkout type is neither, the result is a blank item.
 */
package checkout

import android.content.Context
import app.checkout.AppointmentSummaryItems
import app.checkout.CartResult
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.fullName
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import com.weldaza.fma.views.viewmodels.CheckoutType
import com.mindbodyonline.domain.ClassTypeObject
import credentials.CredentialsManager
import datetime.DateFormatter
import dates.DateFormats

interface CheckoutItemMapper {
    val cartServiceType: CartServiceType

    fun reportError(error: String?)

    fun createCheckoutItem(
        initialValues: CheckoutDetails,
        context: Context
    ): AppointmentSummaryItems.CheckoutItem {
        // The checkout type picks which field is read: classTypeObject for CLASS, appointment for
        // APPOINTMENT. If that field is null, or the type is any other value, emptyCheckoutItem is
        // returned.
        return when (initialValues.checkoutType) {
            CheckoutType.CLASS -> {
                initialValues.classTypeObject?.let {
                    AppointmentSummaryItems.CheckoutItem(
                        title = AppointmentSummaryItems.CheckoutItemTitle.ClassTitle(
                            it.name
                        ),
                        locationName = it.location?.name,
                        trainerName = it.staff?.fullName(),
                        date = it.formatClassStart(),
                        time = it.formatClassTime(context),
                    )
                } ?: emptyCheckoutItem()
            }
            CheckoutType.APPOINTMENT -> {
                initialValues.appointment?.let {
                    AppointmentSummaryItems.CheckoutItem(
                        title = AppointmentSummaryItems.CheckoutItemTitle.AppointmentTitle,
                        locationName = it.location?.name.orEmpty(),
                        trainerName = it.staff?.fullName(),
                        date = it.formatAppointmentStart(),
                        time = it.formatAppointmentTime(context),
                        duration = it.sessionType?.defaultTimeLength
                    )
                } ?: emptyCheckoutItem()
            }
            else -> emptyCheckoutItem()
        }
    }

    fun createSummary(
        checkoutType: CheckoutType?,
        cartResponseType: CartResult
    ): AppointmentSummaryItems.CheckoutSummary?

    fun createCartItems(cartResponseType: CartResult): AppointmentSummaryItems.AccountCredit?

    fun createCartTotal(cartResponseType: CartResult): AppointmentSummaryItems.CartTotal

    fun createLineItems(cartResponseType: CartResult): AppointmentSummaryItems.LineItems?

    fun createTaxSummary(
        cartResponseType: CartResult,
        taxIncluded: Boolean
    ): AppointmentSummaryItems.OrderTotal

    fun createPriceBreakdown(cartResponseType: CartResult?): AppointmentSummaryItems.PriceBreakdown

    fun createPaymentDetails(cartPaymentItem: PaymentItem): AppointmentSummaryItems.PaymentDetails

    /**
     * The blank item always uses the appointment title with empty strings, even when it stands in
     * for a missing class.
     */
    private fun emptyCheckoutItem(): AppointmentSummaryItems.CheckoutItem {
        return AppointmentSummaryItems.CheckoutItem(
            title = AppointmentSummaryItems.CheckoutItemTitle.AppointmentTitle,
            locationName = "",
            trainerName = "",
            date = "",
            time = "",
        )
    }

    private fun Appointment.formatAppointmentStart(): String {
        return DateFormatter.formatLocalDate(localStartDateTime, DateFormats.getDefaultFormat())
    }

    private fun ClassTypeObject.formatClassStart(): String {
        // An absent class start gives an empty string rather than a formatted date.
        return startDateTime?.let { DateFormatter.formatDate(it, DateFormats.getDefaultFormat()) }.orEmpty()
    }

    private fun Appointment.formatAppointmentTime(context: Context): String {
        // The time zone comes from the CredentialsManager instance for the given context, while
        // gym settings come from the application-wide credentials manager.
        val timeZone = CredentialsManager
            .instance(context)
            .timeZone()

        // If settings are null, the check below is false, so the full start–end range is shown.
        val settings = Application.Companion.instance().getCredentialsManager().getGymSettings()
        // The end time is left out when the gym hides the appointment length.
        return if(settings?.hideAppointmentLength == true) {
            DateFormatter.formatLocalTimeRange(
                start = this.localStartDateTime,
                end = null,
                timezoneIdentifier = timeZone
            )
        } else DateFormatter.formatLocalTimeRange(
            start = this.localStartDateTime,
            end = this.localEndDateTime,
            timezoneIdentifier = timeZone
        )
    }

    private fun ClassTypeObject.formatClassTime(context: Context): String = when {
        // A class whose time is flagged as to-be-determined shows the localized placeholder
        // instead of a start–end range.
        isClassTimeTBD ->
            context.getString(R.string.time_to_be_determined)
        else ->
            DateFormatter.formatTimeRange(startDateTime, endDateTime)
    }
}
