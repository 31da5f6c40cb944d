package app.labels

import android.content.Context
import checkout.CheckoutCtaState
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2

/**
 * Builds the checkout call-to-action text: a plain category entry uses its own name, while an
 * autopay category uses the given autopay label's text.
 */
fun ServiceCategory2.toDisplayModel(context: Context, autopayLabel: AutopaysLabel): CheckoutCtaState =
    when (this) {
        is ServiceCategory2.ServiceCategoryEntry -> CheckoutCtaState(name)
        is ServiceCategory2.AutoPayCategory -> CheckoutCtaState(autopayLabel.toPresentationText(context))
    }
