/*
 * Shows a selectable list of user identities under a themed top bar, and tapping one passes its id
 * with the intent's region extra to the view model, then closes the screen. The view model is
 * bound into the layout with this activity as lifecycle owner.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import androidx.compose.ui.res.stringResource
import databinding.ActivityUserSelectionBinding
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import decoration.ItemDividerDecoration

internal class UserSelectionActivity : BmaAppCompatActivity() {

    private val viewModel: UserViewModel by viewModel()
    private var region: String? = null

    override fun finish() {
        super.finish()
        // Slides the screen out whenever it closes, including after the back action or a pick.
        overridePendingTransition(R.anim.slide_in_previous, R.anim.slide_out_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUserSelectionBinding.inflate(layoutInflater)
            .also { setContentView(it.root) }
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.composeView.setContent {
            AppTheme {
                // The title uses the title_res_id extra, falling back to select_user when it is
                // absent.
                BmaTopBar(
                    title = stringResource(this.intent.extras?.getInt("title_res_id", R.string.select_user) ?: R.string.select_user),
                    hasBack = true,
                    onBack = { finish() }
                )
            }
        }
        // Null when the intent carries no region extra.
        region = intent.extras?.getString("region")

        binding.recyclerView.adapter = UserIdentityAdapter(this) { userId ->
            viewModel.selectUser(userId, region)
            finish()
        }
        binding.recyclerView.addItemDecoration(
            ItemDividerDecoration(
                this,
                R.drawable.horizontal_divider_10,
                1
            )
        )
    }

    companion object
}
