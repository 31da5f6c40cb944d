/*
 * Shows the full milestone list in Compose, bound to a state holder that starts empty. A coroutine
 * fetches the attended class count and turns it into the milestone list through the repository.
 * Assigning the list to the state recomposes the screen. The use case and repository come from
 * Koin.
 */
package com.weldaza.fma.feature.milestones.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.milestones.data.MilestoneRepository
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import kotlinx.coroutines.launch
import milestone.Milestone
import org.koin.android.ext.android.inject

/**
 * Every class-count milestone, opened from Home's milestones card: each one with whether the
 * client's attended classes reach it.
 */
class MilestonesActivity : AppCompatActivity() {

    private val getVisits: GetMilestoneVisits by inject()
    private val milestoneRepository: MilestoneRepository by inject()

    /**
     * Held outside Compose so the coroutine can write it. Reading .value inside setContent makes
     * the list recompose when it changes.
     */
    private val milestones = mutableStateOf<List<Milestone>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.home_milestones_title)
        setContentView(
            ComposeView(this).apply {
                setContent {
                    AppTheme {
                        LazyColumn(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                            // Each row shows the milestone's label, plus the achieved text at the
                            // end for one that is reached.
                            items(milestones.value) { milestone ->
                                ListItem(
                                    headlineContent = { Text(milestone.label) },
                                    trailingContent = {
                                        if (milestone.isAchieved) Text(stringResource(R.string.milestone_achieved))
                                    },
                                )
                            }
                        }
                    }
                }
            }
        )
        // Tied to the activity's lifecycle, so leaving the screen cancels the fetch.
        lifecycleScope.launch {
            // Any failure counts as 0 classes, so the screen still lists every milestone, none
            // achieved, instead of staying empty.
            val count = runCatching { getVisits(null) }.getOrDefault(0)
            milestones.value = milestoneRepository.milestones(count)
        }
    }
}
