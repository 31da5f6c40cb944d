/*
 * Shows one fragment, created by class name through the fragment factory, in the
 * buy_services_container view, and passes it the launching intent's extras.
 */
package com.weldaza.fma.feature.buy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldaza.fma.R

/**
 * Hosts the pricing-option list of one buy category (or of one class, appointment or enrollment):
 * the list fragment gets this activity's extras as its arguments. The result the checkout sets
 * here is what the buy categories read when this activity closes.
 */
class BuyServicesActivity : AppCompatActivity(R.layout.activity_buy_services) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, SERVICES_FRAGMENT)
            // The extras are passed as they are; a launch with no extras gives the fragment null
            // arguments.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.buy_services_container, fragment)
                .commit()
        }
    }

    companion object {
        // The list is looked up by name, as the navigation graphs name their fragments.
        private const val SERVICES_FRAGMENT = "com.weldaza.fma.views.fragments.POSServicesFragment"
    }
}
