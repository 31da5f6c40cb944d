/*
 * Hosts the authentication flow: on first creation it inflates the authentication graph into the
 * nav host, always starting at the membership-number request screen, and passes on only whether
 * the launch mode was account creation.
 */
package com.weldaza.fma.feature.authentication

import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.navigation.navArgs
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity

class AuthenticationActivity : BmaAppCompatActivity() {

    private val navArgs by navArgs<AuthenticationArgs>()

    @Keep
    enum class StartMode {
        LOGIN,
        CREATE_ACCOUNT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)

        // Skipped on recreation, so the restored navigation state is kept instead of being reset
        // to the start screen.
        if (savedInstanceState == null) {
            val navController = findNavController(R.id.navHostFragmentContainerView)
            navController.apply {
                val navGraph = navInflater.inflate(R.xml.authentication_graph)
                val startMode = args.startMode
                navGraph.apply {
                    setStartDestination(R.id.membershipNumberRequestFragment)
                }
                // LOGIN gives false and CREATE_ACCOUNT gives true under the key isCreateAccount.
                val isCreateAccount = startMode == StartMode.CREATE_ACCOUNT
                setGraph(navGraph, bundleOf("isCreateAccount" to isCreateAccount))
            }
        }
    }

    val args: AuthenticationArgs
        get() = navArgs

    companion object
}
