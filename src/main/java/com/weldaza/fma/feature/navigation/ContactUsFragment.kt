/*
 * Builds its view in code, with no layout file: a vertical LinearLayout with one TextView per
 * non-blank contact field, then dial and mail buttons when a phone or e-mail exists. The contact
 * is read from the credentials manager's stored gym info each time the view is created, without a
 * network call. Missing gym info therefore gives an empty screen.
 */
package com.weldaza.fma.feature.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.weldaza.fma.Application
import com.weldaza.fma.R

/**
 * "Contact us" from the More tab: the selected studio's name, address, phone and e-mail as the app
 * last fetched them with the gym's info, with a button that dials the phone and one that writes a
 * mail. A detail the studio doesn't give (and its button) is left out.
 */
class ContactUsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val contact = Application.getInstance().getCredentialsManager().getGymInfo()?.contact
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp converted to pixels, e.g. 42 at a density of 2.625.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // Shown in this order: title, both address lines, phone, e-mail. Null or blank fields are
        // skipped.
        listOf(contact?.title, contact?.address, contact?.address2, contact?.phone, contact?.email)
            .filterNot { it.isNullOrBlank() }
            .forEach { line -> root.addView(TextView(context).apply { text = line }) }
        // ACTION_DIAL opens the dialer with the number filled in but doesn't place the call, so no
        // call permission is needed.
        contact?.phone?.takeIf { it.isNotBlank() }?.let { phone ->
            root.addView(button(R.string.contact_us_call, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))))
        }
        // ACTION_SENDTO with a mailto URI offers only apps that handle e-mail.
        contact?.email?.takeIf { it.isNotBlank() }?.let { email ->
            root.addView(button(R.string.contact_us_email, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))))
        }
        return root
    }

    /**
     * Each button holds its own intent and starts it on tap.
     */
    private fun button(title: Int, intent: Intent): Button = Button(requireContext()).apply {
        setText(title)
        setOnClickListener {
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), R.string.contact_us_no_app, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
