/*
 * Extends the signature entry screen with a title taken from the cart package and a Compose top
 * bar whose Submit reads the drawn signature and finishes. The package arrives as Base64-encoded
 * JSON, the same form ContractTermsConditionsActivity takes.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.toolbars.setTopBar
import encoding.Base64Utils
import json.JsonUtils
import java.io.ByteArrayOutputStream

/**
 * The client signs the contract of a cart package. Submitting a signature returns RESULT_OK with
 * the signature as a Base64 PNG in [EXTRA_SIGNATURE]; going back cancels.
 */
class ContractSignatureActivity : SignatureEntryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cartPackage = JsonUtils.fromJson(Base64Utils.decode(intent.getStringExtra(EXTRA_CART_PACKAGE)), CartPackage::class.java)
        // A package that does not decode, or has no catalog name, leaves the title empty.
        setTitle(cartPackage?.catalogPackage?.name.orEmpty())
        setTopBar(
            requireViewById<ComposeView>(R.id.compose_sign_screen_top_bar),
            getString(R.string.contract_signature_title),
            { finish() },
            getString(R.string.submit),
        ) { submit() }
    }

    private fun submit() {
        val bitmap = signatureView.getSignatureBitmap()
        // With nothing drawn, or no bitmap to read, a toast asks for the signature and the screen
        // stays open.
        if (!signatureView.hasSignature() || bitmap == null) {
            Toast.makeText(this, R.string.contract_signature_required, Toast.LENGTH_SHORT).show()
            return
        }
        // PNG is lossless, so the quality of 100 does not change the bytes.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // NO_WRAP keeps the Base64 text on one line.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SIGNATURE, Base64.encodeToString(png, Base64.NO_WRAP)))
        finish()
    }

    companion object {
        private const val EXTRA_CART_PACKAGE = "EXTRA_CART_PACKAGE"
        /**
         * Public so the caller can read the signature from the result intent.
         */
        const val EXTRA_SIGNATURE = "EXTRA_SIGNATURE"

        @JvmStatic
        fun createIntent(context: Context, cartPackage: CartPackage): Intent =
            Intent(context, ContractSignatureActivity::class.java)
                .putExtra(EXTRA_CART_PACKAGE, Base64Utils.encode(JsonUtils.toJson(cartPackage)))
    }
}
