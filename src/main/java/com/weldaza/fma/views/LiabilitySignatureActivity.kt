/*
 * Lets the user sign a liability waiver on top of the base signature screen. In onCreate it builds
 * a Compose top bar whose Submit action calls upload, and it observes two view-model streams. The
 * location stream supplies the signer name used in the title and the success toast, and the
 * liabilityWaiver stream supplies the waiver whose text is drawn above the signature. A failure
 * from either stream, or an empty location name, shows a snackbar and closes the screen. upload
 * merges the waiver text and the signature into one bitmap and passes it to the view model, then
 * either finishes with RESULT_OK or keeps the screen open with an error dialog.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionTitleButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.LiabilityWaiverSignatureViewModel
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.HtmlUtils
import com.google.android.material.snackbar.Snackbar
import com.mindbodyonline.android.views.BitmapUtils
import dialog.EngageDialogBuilder as DialogBuilder
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import waiver.WaiverSaveResult

class LiabilitySignatureActivity : SignatureEntryActivity() {

    /**
     * Stays null until liabilityWaiver emits a Success, so a Submit before that renders the bitmap
     * from a null waiver text.
     */
    private var signature: LiabilityWaiver? = null

    private val waiverViewModel: LiabilityWaiverSignatureViewModel by viewModel()

    /**
     * Empty until the location stream succeeds with a non-empty name, and it is used as the prefix
     * of the saved toast message.
     */
    private var signerName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireViewById throws if the inflated layout has no view with this id, so the top bar
        // depends on the layout set up by the base class.
        requireViewById<ComposeView>(R.id.compose_sign_screen_top_bar).setContent {
            AppTheme {
                BmaTopBar(
                    title = stringResource(R.string.bma_signature_liability_waiver_form_tag),
                    onBack = { finish() },
                    actions = {
                        ActionTitleButton(
                            onClick = { upload() },
                            text = getString(R.string.submit)
                        )
                    }
                )
            }
        }

        waiverViewModel.location.observe(
            this,
            Observer {
                when (it) {
                    is Result2.Failure -> {
                        showErrorAndFinish()
                    }
                    is Result2.Success -> {
                        val location = it.data
                        // An empty location name is handled the same way as a failed lookup,
                        // because the title and the toast both need it.
                        if (location.locationName.isEmpty()) {
                            showErrorAndFinish()
                        } else {
                            signerName = location.locationName
                            setTitle(getString(R.string.bma_signature_liability_waiver_form_for, signerName))
                        }
                    }
                }
            }
        )

        waiverViewModel.liabilityWaiver.observe(
            this,
            Observer {
                when (it) {
                    is Result2.Failure -> {
                        showErrorAndFinish()
                    }
                    is Result2.Success -> {
                        signature = it.data
                    }
                }
            }
        )
    }

    /**
     * Draws the waiver text as a block the width of the signature, stacks it with the signature
     * image, and returns the combined bitmap.
     */
    private fun renderSignatureBitmap(): Bitmap {
        val waiver = HtmlUtils.toPlainText(signature?.text)
        val signatureBitmap = BitmapUtils.createBitmapFromView(
            signatureContainer,
            800,
            signatureView.bitmapConfig
        )
        // Waiver text block above the signature, padded by a thirtieth of the signature width
        val signatureBackgroundWidth = signatureBitmap.width / 30
        val backgroundBitmap = BitmapUtils.createTextBitmap(
            waiver,
            ContextCompat.getColor(this, R.color.app_default_background),
            ContextCompat.getColor(this, R.color.white),
            signatureBitmap.width,
            signatureBackgroundWidth,
            signatureView.bitmapConfig
        )

        val combinedBitmap = BitmapUtils.combineBitmaps(backgroundBitmap, signatureBitmap, signatureView.bitmapConfig)
        // Both source bitmaps are recycled once combined, because only the combined bitmap is
        // returned, so neither source may be used after this point.
        backgroundBitmap.recycle()
        signatureBitmap.recycle()
        return combinedBitmap
    }

    /**
     * The snackbar is attached to signatureView and finish follows at once, and it shows the
     * location error text even when it was the waiver load that failed.
     */
    private fun showErrorAndFinish() {
        Snackbar.make(
            signatureView,
            getString(R.string.err_retrieving_location_info),
            Snackbar.LENGTH_SHORT
        ).show()

        finish()
    }

    private fun upload() {
        // Without a signature, only a long snackbar is shown: no loading dialog appears and
        // nothing is uploaded.
        if (!signatureView.hasSignature()) {
            Snackbar.make(
                signatureView,
                getString(R.string.signature_tooltip_error),
                Snackbar.LENGTH_LONG
            ).show()
        } else {
            val dialogHelper = DialogHelper(this@LiabilitySignatureActivity)
            dialogHelper.showLoading()
            // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed. The bitmap is rendered inside it, just before uploadSignature suspends.
            lifecycleScope.launch {
                when (waiverViewModel.uploadSignature(uploadSignatureBitmap = renderSignatureBitmap())) {
                    // Uploaded and Stored are handled the same way: a toast with the signer name,
                    // RESULT_OK, the progress dialog dismissed, then finish.
                    WaiverSaveResult.Uploaded -> {
                        Toast.makeText(
                            applicationContext,
                            "$signerName ${getString(R.string.bma_signature_liability_saved_title)}",
                            Toast.LENGTH_LONG
                        ).show()
                        setResult(Activity.RESULT_OK)
                        dialogHelper.dismissProgress()
                        finish()
                    }
                    WaiverSaveResult.Stored -> {
                        Toast.makeText(
                            applicationContext,
                            "$signerName ${getString(R.string.bma_signature_liability_saved_title)}",
                            Toast.LENGTH_LONG
                        ).show()
                        setResult(Activity.RESULT_OK)
                        dialogHelper.dismissProgress()
                        finish()
                    }
                    is WaiverSaveResult.Failure -> {
                        // On failure the progress dialog is dismissed but the activity stays open,
                        // so the user can press Submit again after closing the dialog.
                        dialogHelper.dismissProgress()
                        DialogBuilder(this@LiabilitySignatureActivity)
                            .setMessage(R.string.failed_add_signature_waiver)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                }
            }
        }
    }
}
