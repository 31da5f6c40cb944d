/*
 * Formats a pass as either an active summary or an inactive detail line, using localized strings
 * and a short date format. Both functions use the same unlimited flag to choose between a
 * used-of-limit count and unlimited wording.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Pass2
import com.weldaza.fma.feature.profile.presentation.ActivePassItem
import com.weldaza.fma.feature.profile.presentation.InactivePassItem
import com.mindbodyonline.connect.utils.time.FastDateFormat

internal fun Pass2.toMembershipSummary(context: Context): ActivePassItem {
    val format = FastDateFormat.getDateInstance(FastDateFormat.SHORT)

    // Unlimited passes skip the counts. Otherwise used and limit go in as text, e.g. used 3 and
    // limit 10 fill the resource's two arguments with "3" and "10".
    val numberOfPasses = when {
        isUnlimited -> context.getString(R.string.unlimited_passes)
        else -> context.getString(R.string.number_of_passes, used.toString(), limit.toString())
    }

    val messageText = context.getString(
        R.string.catalog_membership_auto_pay_description,
        format.format(expireDate)
    )

    return ActivePassItem(
        name = name,
        detailText = messageText,
        passesAvailable = numberOfPasses,
    )
}

internal fun Pass2.toMembershipDetail(context: Context): InactivePassItem {
    val format = FastDateFormat.getDateInstance(FastDateFormat.SHORT)

    // Here the expiry date appears only for unlimited passes; limited ones show their counts
    // instead.
    val messageText = when {
        isUnlimited -> {
            context.getString(R.string.catalog_inactive_unlimited_passes, format.format(expireDate))
        }

        else -> {
            context.getString(R.string.catalog_inactive_passes, used.toString(), limit.toString())
        }
    }

    return InactivePassItem(
        name = name,
        detail = messageText,
    )
}
