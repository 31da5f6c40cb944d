/*
 * Shows a contract's terms, decoded from a cart package passed in as Base64-encoded JSON, in a
 * text view under a Compose top bar that finishes on back and on Agree.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.toolbars.setTopBar
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import encoding.Base64Utils
import json.JsonUtils

/**
 * The terms and conditions of a contract in the cart. Agreeing returns RESULT_OK (the contract
 * details screen then asks for the signature); going back cancels.
 */
class ContractTermsConditionsActivity : BmaAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contract_terms)
        val cartPackage = JsonUtils.fromJson(Base64Utils.decode(intent.getStringExtra(EXTRA_CART_PACKAGE)), CartPackage::class.java)
        val catalogPackage = cartPackage?.catalogPackage
        // The template's description is shown when it has non-blank text. A description of only
        // spaces falls back to the package name, and a package that does not decode shows nothing.
        requireViewById<TextView>(R.id.contract_terms_text).text =
            catalogPackage?.contractTemplate?.description?.takeIf { it.isNotBlank() } ?: catalogPackage?.name.orEmpty()
        setTopBar(
            requireViewById<ComposeView>(R.id.compose_top_bar),
            getString(R.string.terms_and_conditions),
            { finish() },
            getString(R.string.agree),
        ) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Same key and encoding as the signature screen, so the same package can be sent to both.
         */
        private const val EXTRA_CART_PACKAGE = "EXTRA_CART_PACKAGE"

        @JvmStatic
        fun createIntent(context: Context, cartPackage: CartPackage): Intent =
            Intent(context, ContractTermsConditionsActivity::class.java)
                .putExtra(EXTRA_CART_PACKAGE, Base64Utils.encode(JsonUtils.toJson(cartPackage)))
    }
}
