/*
 * Builds the legal fine print and the renewal wording for a contract template. buildFinePrintHtml
 * returns null for one-time contracts. If the first or last payment is free, it uses a promo
 * template. Otherwise it uses the short text for month-to-month contracts, the refill text when
 * the billing frequency type is "WhenThePricingOptionRunsOut", or the standard text. Each template
 * is filled with the description, the destination, and frequency and total-cycles phrases, then
 * parsed as HTML. renewalText, formatRenewalDate and formatProrateDate format the next renewal and
 * prorate dates, and the studio locale is used only to lowercase the frequency phrase.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.text.Html
import android.text.Spanned
import com.weldaza.fma.R
import com.weldaza.fma.model.LocationMBOSettings
import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import credentials.CredentialsManager
import dates.DateFormats
import datetime.DateFormatter
import java.time.ZoneId
import java.util.Calendar
import java.util.Locale

class FinePrintGenerator(private val context: Context) : FinePrintFormatter {
    companion object {
        /**
         * Held in the companion, so every instance shares the same display format.
         */
        private val dateFormatter = DateFormats.displayDateFormat
    }

    /**
     * Resolved on first use from the current studio id and cached for this instance. It may be
     * null, in which case lowercasing falls back to Locale.ROOT.
     */
    private val studioLocale: Locale? by lazy {
        val studioId = CredentialsManager.getInstance(context).getStudioId()
        LocationMBOSettings.getLocale(studioId)
    }

    private fun totalBillingUnits(param: FinePrintInput): Int {
        // A missing cycle count or frequency counts as 0, so the product is 0. For example, 12
        // cycles billed every 2 weeks gives 24 weeks.
        return getTotalNumberOfBillingCycles(param) * billingFrequency(param)
    }

    private fun getTotalNumberOfBillingCycles(param: FinePrintInput): Int {
        return param.template.totalNumberOfBillingCycles ?: 0
    }

    private fun isMonthToMonth(param: FinePrintInput): Boolean {
        return param.template.isMonthToMonth ?: false
    }

    private fun isOneTimeContract(param: FinePrintInput): Boolean {
        // The contract is one-time when it has no cycles or is explicitly not auto-renewing. A
        // null isAutoRenewing alone does not make it one-time.
        return getTotalNumberOfBillingCycles(param) == 0 || param.template.isAutoRenewing == false
    }

    private fun isRefillRenewal(param: FinePrintInput): Boolean {
        return param.template.billingFrequencyType == "WhenThePricingOptionRunsOut"
    }

    private fun formatDestination(param: FinePrintInput): String {
        // When showQualifier is set, appends the localized "at studio" string after a space;
        // otherwise the bare name is returned.
        val appliedAtThe = if (param.showQualifier) " ${context.getString(R.string.location_at_studio)}" else ""
        return "${param.name}$appliedAtThe"
    }

    private fun billingFrequency(param: FinePrintInput): Int {
        return param.template.billingFrequency ?: 0
    }

    private fun billingFrequencyType(param: FinePrintInput): String? {
        return param.template.billingFrequencyType
    }

    private fun billingFrequencyPhrase(param: FinePrintInput): String {
        // A frequency of 1 uses the singular string. Any other value uses the plural resource with
        // the frequency as both the quantity and the format argument; for example, "Month" with 3
        // picks the months plural for 3. Any other type yields null.
        val frequencyPhrase = when(billingFrequencyType(param)) {
            "Week" ->
                if (billingFrequency(param) == 1) context.resources.getString(R.string.finePrint_standard_billingFrequencyWeek)
                else context.resources.getQuantityString(R.plurals.finePrint_standard_billingFrequencyWeeks, billingFrequency(param), billingFrequency(param))
            "Month" ->
                if (billingFrequency(param) == 1) context.resources.getString(R.string.finePrint_standard_billingFrequencyMonth)
                else context.resources.getQuantityString(R.plurals.finePrint_standard_billingFrequencyMonths, billingFrequency(param), billingFrequency(param))
            "Year" ->
                if (billingFrequency(param) == 1) context.resources.getString(R.string.finePrint_standard_billingFrequencyYear)
                else context.resources.getQuantityString(R.plurals.finePrint_standard_billingFrequencyYears, billingFrequency(param), billingFrequency(param))
            else -> {
                null
            }
        }

        val locale = studioLocale
        // Lowercased so the phrase can sit mid-sentence, using the studio's locale when known.
        val localizedPhrase = frequencyPhrase?.let {
            if (locale != null) {
                it.lowercase(locale)
            } else {
                it.lowercase(Locale.ROOT)
            }
        }
        // Adds a trailing space so the phrase joins the next word in the template, or returns an
        // empty string so nothing is inserted.
        return localizedPhrase?.let { "$it " } ?: ""
    }

    private fun totalCyclesPhrase(param: FinePrintInput): String {
        val billingType = billingFrequencyType(param)
        // Returns early for a missing or empty type, before any resource lookup.
        if (billingType.isNullOrEmpty()) return ""
        // The weeks plural is the default and is the one the "Week" case keeps.
        var pluralRes = R.plurals.finePrint_standard_totalWeeks
        var quantities = listOf<Int>()
        when(billingFrequencyType(param)) {

            "WhenThePricingOptionRunsOut" -> {
                val cycles = getTotalNumberOfBillingCycles(param)
                // For refills the count is the number of cycles shown as visits, not cycles
                // multiplied by frequency.
                quantities = listOf(cycles, cycles)
                pluralRes = R.plurals.finePrint_standard_totalVisits
            }

            "Week" ->
                quantities = listOf(totalBillingUnits(param), totalBillingUnits(param))

            "Year" -> {
                quantities = listOf(totalBillingUnits(param), totalBillingUnits(param))
                pluralRes = R.plurals.finePrint_standard_totalYears
            }

            "Month" -> {
                // A month-to-month contract always shows 1 month. Otherwise the total is cycles
                // times frequency, for example 6 cycles every 2 months gives 12 months.
                quantities = if (isMonthToMonth(param)) listOf(1, 1)
                else listOf(totalBillingUnits(param), totalBillingUnits(param))
                pluralRes = R.plurals.finePrint_standard_totalMonths
            }
        }
        // The first value selects the plural form and the second fills the format argument.
        return context.resources.getQuantityString(pluralRes, quantities[0], quantities[1])
    }

    private fun freePaymentText(param: FinePrintInput): String? {
        return when {
            // The first-payment check runs before the last, but both map to the same string, so
            // the promo text is identical either way.
            param.template.isFirstPaymentFree == true -> R.string.autoRenew_free
            param.template.isLastPaymentFree == true -> R.string.autoRenew_free
            else -> null
        }?.let { string -> context.getString(string) }
    }

    private fun buildAutoRenewText(template: ContractItemMetadataTemplate): String {
        // A null duration becomes 0, which sends auto-renewing contracts to the cycle-count
        // wording.
        val durationDays = template.durationDays ?: 0
        val autoRenewing = template.isAutoRenewing ?: false
        val autoRenewalText = if (autoRenewing) {
            when {
                durationDays > 0 -> {
                    // The renewal date goes into the "renewing on" format, which is then wrapped
                    // in the general renewing format.
                    val autoRenewingText = context.resources.getString(R.string.autoRenew_renewingOn_fmt, formatRenewalDate(template))
                    context.resources.getString(R.string.autoRenew_renewing_fmt, autoRenewingText)
                }
                else -> {
                    val totalNumberOfBillingCycles = template.totalNumberOfBillingCycles ?: 0
                    val autoRenewingTime = when {
                        // A cycle count of 0 or 1, including a missing one, shows the one-time
                        // label; 3 cycles, for example, shows the plural for 3.
                        totalNumberOfBillingCycles <= 1 -> context.resources.getString(R.string.label_oneTime)
                        else -> context.resources.getQuantityString(R.plurals.autoRenew_renew_fmt, totalNumberOfBillingCycles, totalNumberOfBillingCycles)
                    }
                    context.resources.getString(R.string.autoRenew_renewing_fmt, autoRenewingTime)
                }
            }
        } else {
            ""
        }

        return autoRenewalText
    }

    private fun buildRefillText(param: FinePrintInput): String {
        return with(param) {
            // with(param) lets description and studioName resolve against the input.
            context.getString(R.string.finePrint_refill, description, formatDestination(param), totalCyclesPhrase(param), studioName)
        }
    }

    private fun buildShortText(param: FinePrintInput): String {
        return with(param) {
            context.getString(R.string.finePrint_short, description, formatDestination(param), totalCyclesPhrase(param), studioName)
        }
    }

    private fun buildStandardText(param: FinePrintInput): String {
        return with(param) {
            context.getString(R.string.finePrint_standard, description, formatDestination(param), billingFrequencyPhrase(param), totalCyclesPhrase(param), studioName)
        }
    }

    private fun buildPromoText(param: FinePrintInput, promoText: String?): String {
        return  with(param) {
            when {
                // The refill promo gets no billing frequency phrase. Month-to-month contracts also
                // land here when a payment is free, so they get the standard promo rather than the
                // short text.
                isRefillRenewal(param) -> context.getString(R.string.finePrint_refill_promo, description, formatDestination(param), promoText, totalCyclesPhrase(param), studioName)
                else -> context.getString(R.string.finePrint_standard_promo, description, formatDestination(param), billingFrequencyPhrase(param), promoText, totalCyclesPhrase(param), studioName)
            }
        }
    }

    private fun buildFinePrint(param: FinePrintInput): String {
        // month-to-month contracts get the short text, others the refill or standard text
        return when {
            // The refill check runs only for contracts that are not month-to-month, so a
            // month-to-month refill gets the short text.
            !isMonthToMonth(param) -> return when {
                isRefillRenewal(param) -> buildRefillText(param)
                else -> buildStandardText(param)
            }
            else -> return buildShortText(param)
        }
    }

    fun buildFinePrintHtml(param: FinePrintInput): Spanned? {
        // One-time contracts get no fine print
        if (isOneTimeContract(param)) {
            return null
        }

        // Yields null when neither the first nor the last payment is free.
        val promotion = freePaymentText(param)

        // Use promo text when a payment is free, else the regular fine print
        val finePrint =  when {
            promotion == null -> buildFinePrint(param)
            else -> buildPromoText(param, promotion)
        }

        // Any HTML markup in the string resources becomes styled spans.
        return Html.fromHtml(finePrint, Html.FROM_HTML_MODE_LEGACY)
    }

    fun renewalText(contract: ContractItemMetadataTemplate): String {
        // Returns an empty string unless the template is auto-renewing.
        return buildAutoRenewText(contract)
    }

    override fun formatRenewalDate(contract: ContractItemMetadataTemplate): String {
        val durationDays = contract.durationDays ?: 0
        // A null isAutoRenewing counts as not renewing, and a duration of 0 or less produces no
        // date.
        if (contract.isAutoRenewing != true) return ""
        if (durationDays <= 0) return ""
        val cal = Calendar.getInstance()
        cal.time = contract.startDate
        if (contract.isMonthToMonth == true) {
            // Month-to-month contracts advance one calendar month and ignore durationDays.
            // Otherwise durationDays are added, rolling over month ends; for example, 30 days
            // after the start.
            cal.add(Calendar.MONTH, 1)
        } else {
            cal.add(Calendar.DAY_OF_MONTH, durationDays)
        }
        // Converted in the device's default time zone, the same zone Calendar.getInstance uses.
        val nextDate = cal.time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        return DateFormatter.formatDate(nextDate, dateFormatter)
    }

    fun formatProrateDate(contract: ContractItemMetadataTemplate): String {
        // Falls back to the start date when there is no prorate date, and returns an empty string
        // when both are null.
        val endDate = contract.prorateDate ?: contract.startDate
        return endDate?.let {
            val prorateDate = it.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            DateFormatter.formatDate(prorateDate, dateFormatter)
        } ?: ""
    }
}
