/*
 * Card helpers. getCardTypeId classifies a number by its leading digits into an index of TYPES.
 * getCardType maps that index, or a typed brand name, to the site spelling. isValid applies length
 * and Luhn checks, and formatAmount renders money with two decimals.
 */
package money

import java.math.BigDecimal
import java.math.RoundingMode

object CreditCardUtils {

    /** [amount] as the card and gift card records keep it: two decimals, no currency sign. */
    /** Card type ids: 0 unknown, then Visa, MasterCard, AmericanExpress, Discover, Maestro (debit). */
    private val TYPES = listOf("", "Visa", "MasterCard", "AmericanExpress", "Discover", "Maestro")

    /**
     * The brand id of card [number] by its leading digits (see [TYPES]); debit (Maestro) numbers
     * are told only with [includeDebit], else they read as unknown (0).
     */
    @JvmStatic
    fun getCardTypeId(number: String?, includeDebit: Boolean): Int {
        // Non-digits such as spaces or dashes are dropped before matching, and null reads as empty
        // and gives 0.
        val digits = number.orEmpty().filter { it.isDigit() }
        // With fewer digits than n the prefix is shorter ("5" for n = 2); with no digits it is -1,
        // which no range matches.
        fun prefix(n: Int) = digits.take(n).toIntOrNull() ?: -1
        // Checks run top to bottom and the first match wins. "2300…" gives prefix(4) 2300, inside
        // 2221..2720, so 2. A number starting "65" is Discover before the debit check is reached.
        return when {
            digits.startsWith("4") -> 1
            prefix(2) in 51..55 || prefix(4) in 2221..2720 -> 2
            prefix(2) == 34 || prefix(2) == 37 -> 3
            digits.startsWith("6011") || prefix(2) == 65 || prefix(3) in 644..649 -> 4
            includeDebit && (prefix(2) == 50 || prefix(2) in 56..58 || digits.startsWith("6304") || prefix(2) == 67) -> 5
            else -> 0
        }
    }

    /** The brand name of card [number] as the sites name it ("Visa"); empty when unknown. */
    @JvmStatic
    fun getCardType(number: String?, includeDebit: Boolean): String = TYPES[getCardTypeId(number, includeDebit)]

    /** Card brand [name] as the sites name it ("visa" gives "Visa", "Amex" "AmericanExpress"); else [name] itself. */
    @JvmStatic
    fun getCardType(name: String?): String? {
        // "American Express" becomes "americanexpress", which matches TYPES after lowercasing; a
        // null name stays null throughout and is returned as null.
        val key = name?.replace(" ", "")?.lowercase()
        if (key == "amex") return "AmericanExpress"
        // The empty unknown entry is skipped, so a blank name never maps to it and comes back
        // unchanged.
        return TYPES.firstOrNull { it.isNotEmpty() && it.lowercase() == key } ?: name
    }

    /** Whether [number] has a card number's length (12 to 19 digits) and passes the Luhn check. */
    @JvmStatic
    fun isValid(number: String?): Boolean {
        val digits = number.orEmpty()
        // Any non-digit, a space included, fails here, unlike getCardTypeId, which strips
        // non-digits first.
        if (digits.length !in 12..19 || !digits.all { it.isDigit() }) return false
        // Starting from the rightmost digit, every second digit is doubled and reduced by 9 when
        // it exceeds 9: a 7 gives 14, then 5.
        val sum = digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }

    /**
     * Null counts as zero. HALF_UP turns 2.345 into "2.35", and toPlainString never uses exponent
     * form.
     */
    @JvmStatic
    fun formatAmount(amount: BigDecimal?): String = (amount ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
