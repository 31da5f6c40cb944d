/*
 * Hosts the edit profile graph and decides whether to show the waiver button. onCreate hides the
 * action bar, inflates the graph with the intent's extras as its start arguments, and hands the
 * button to offerWaiver. offerWaiver wires the button to LiabilitySignatureActivity and then, in a
 * lifecycle-bound coroutine, asks GetLiabilityWaiver whether the button should show.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.views.LiabilitySignatureActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Hosts the edit profile screen (EditProfileFragment, in the edit_profile_graph): the selected
 * client's profile at the selected studio. A save the server accepts closes the screen with
 * RESULT_OK. When the studio asks its app clients to sign its liability waiver, the screen offers
 * the waiver's signature screen above the form.
 */
class EditProfileActivity : BmaAppCompatActivity() {

    private val getLiabilityWaiver: GetLiabilityWaiver by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // The form has its own top bar.
        supportActionBar?.hide()
        val navHost = supportFragmentManager.findFragmentById(R.id.edit_profile_nav_host) as NavHostFragment
        val navController = navHost.navController
        // Setting the graph in code lets the intent's extras become the start destination's
        // arguments.
        navController.setGraph(navController.navInflater.inflate(R.xml.edit_profile_graph), intent.extras)
        offerWaiver(requireViewById(R.id.edit_profile_sign_waiver))
    }

    private fun offerWaiver(signWaiver: Button) {
        signWaiver.setOnClickListener { startActivity(Intent(this, LiabilitySignatureActivity::class.java)) }
        lifecycleScope.launch {
            val waiver = try {
                getLiabilityWaiver()
            } catch (e: Exception) {
                null
            }
            // Both flags must be true: a required but disabled waiver, or an enabled waiver that
            // is not required, hides the button.
            signWaiver.visibility = if (waiver?.isRequired == true && waiver.isEnabled) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * No extras are added, so the graph starts without arguments.
         */
        fun newIntent(context: Context): Intent = Intent(context, EditProfileActivity::class.java)
    }
}

/** The profile tab opens the same edit screen under this name. */
typealias ProfileEditActivity = EditProfileActivity
