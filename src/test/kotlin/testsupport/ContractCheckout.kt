/*
 * Drives a contract purchase under Robolectric. openMonthlyUnlimited opens the Buy screen on the
 * Autopays category, taps its first row and builds the contract details screen that the tap
 * started. continueToCheckout then takes that screen through the terms and the signature by
 * handing it OK results, and builds the checkout it starts. Each step asserts the class of the
 * screen it started, so a flow that goes elsewhere fails at the step where it does.
 */
package testsupport

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.views.ContractDetailsActivity
import com.weldaza.fma.views.ContractSignatureActivity
import com.weldaza.fma.views.ContractTermsConditionsActivity
import com.weldaza.fma.views.POSCheckoutActivity
import mapper.CategoryMapper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Buy -> Autopays -> Monthly unlimited: its details screen, once the cart the stand-in builds is there (unless [awaitCart] is false). */
fun openMonthlyUnlimited(awaitCart: Boolean = true): ContractDetailsActivity {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    val buy = Intent(context, BuyServicesActivity::class.java)
        .putExtra("posServicesFragment_ARG_CATEGORY", CategoryMapper.map(ServiceCategory2.AutoPayCategory(1, 5001), context, AutopaysLabel.Contracts))
        .putExtra("posServicesFragment_ARG_REGION", "buy-categories")
    // setup() takes the screen through create, start and resume, so its list starts loading here.
    val buyActivity = Robolectric.buildActivity(BuyServicesActivity::class.java, buy).setup().get()
    val list = buyActivity.findViewById<RecyclerView>(android.R.id.list)!!
    idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
    // A RecyclerView creates no rows until it is measured and laid out; without these two lines
    // the first child would be null.
    list.measure(0, 0)
    list.layout(0, 0, 1000, 2000)
    // Only the first row is tapped, and the assertion below requires it to open a contract's
    // details.
    list.getChildAt(0).performClick()

    // Peeking leaves the intent in place; the next line takes it.
    idleUntil { shadowOf(buyActivity).peekNextStartedActivity() != null }
    val started = shadowOf(buyActivity).nextStartedActivity
    assertEquals(ContractDetailsActivity::class.java.name, started.component?.className)
    val details = Robolectric.buildActivity(ContractDetailsActivity::class.java, started).setup().get()
    // With awaitCart false the screen comes back at once, possibly with its progress dialog still
    // showing.
    if (awaitCart) idleUntil { !details.progressDialog.isShowing }
    return details
}

/** Continue: the terms, then (agreed) the signature, then (signed) the contract's checkout. */
fun continueToCheckout(details: ContractDetailsActivity): POSCheckoutActivity {
    details.findViewById<View>(R.id.submit_button)!!.performClick()
    val terms = shadowOf(details).nextStartedActivity
    assertEquals(ContractTermsConditionsActivity::class.java.name, terms.component?.className)
    // RESULT_OK reaches the details screen as an agreed terms screen. The next start is read
    // straight after, with no looper turn in between, so the details screen must start it directly
    // from the result.
    shadowOf(details).receiveResult(terms, Activity.RESULT_OK, null)
    val signature = shadowOf(details).nextStartedActivity
    assertEquals(ContractSignatureActivity::class.java.name, signature.component?.className)
    shadowOf(details).receiveResult(signature, Activity.RESULT_OK, null)
    val checkout = shadowOf(details).nextStartedActivity
    assertEquals(POSCheckoutActivity::class.java.name, checkout.component?.className)

    // Built from the intent the details screen started, so the checkout receives that intent's
    // extras.
    return Robolectric.buildActivity(POSCheckoutActivity::class.java, checkout).setup().get()
}
