/*
 * Sends the client to an authentication page in the browser and reports back once the client
 * returns. onCreate opens the URL from the intent only on the first creation. onSaveInstanceState
 * carries that fact across recreation, so the page is not opened twice. onRestart runs after the
 * browser has covered this activity, and it closes the activity with RESULT_OK.
 */
package com.weldaza.fma.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens the bank's payment authentication page (a strong customer authentication redirect) in the
 * browser and ends when the client comes back, so the checkout can resume.
 */
class SCACustomTabActivity : AppCompatActivity() {

    private var opened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        opened = savedInstanceState?.getBoolean(KEY_OPENED) ?: false
        if (!opened) {
            opened = true
            val url = intent.getStringExtra(EXTRA_URL)
            // Without a URL the activity ends at once with no result set, so the caller receives
            // RESULT_CANCELED.
            if (url == null) {
                finish()
                return
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the browser: the authentication is done (or given up).
        setResult(RESULT_OK)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_OPENED, opened)
    }

    companion object {
        private const val EXTRA_URL = "SCACustomTabActivity.url"
        private const val KEY_OPENED = "SCACustomTabActivity.opened"

        @JvmStatic
        fun createIntent(context: Context, url: String?): Intent =
            Intent(context, SCACustomTabActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
