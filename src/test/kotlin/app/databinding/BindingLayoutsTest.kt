/*
 * Inflates every layout through a context wrapped in the app theme, so theme attributes in the
 * layouts resolve, and counts a binding built without an exception as passing. One test uses each
 * binding's own inflate method; the other inflates the layout by id and hands its root to bind,
 * then checks the includes and root views some bindings expose.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Each view binding finds, in the layout written for it, every view it requires with the type it
 * declares (a missing id or a wrong type throws in bind).
 */
@RunWith(AndroidJUnit4::class)
class BindingLayoutsTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    /**
     * No parent and no attaching, so the layout's own root is the view handed to bind.
     */
    private fun inflate(layout: Int): View = inflater.inflate(layout, null, false)

    @Test
    fun bindingsWithInflateFindTheirViews() {
        ComposeSwipeListBinding.inflate(inflater)
        DatePickerLayoutBinding.inflate(inflater)
        // The three-argument form is used where a binding's inflate takes a parent and an attach
        // flag; null with false builds the view detached.
        FamilyAccountCardBinding.inflate(inflater, null, false)
        FragmentContainerBinding.inflate(inflater)
        FragmentNextVisitBinding.inflate(inflater)
        ListItemBinding.inflate(inflater, null, false)
        MainNavBinding.inflate(inflater)
        PerformanceMetricsBinding.inflate(inflater)
        ProfileFormBinding.inflate(inflater, null, false)
        RelativeImageBinding.inflate(inflater)
        RootViewBinding.inflate(inflater)
        SignatureBinding.inflate(inflater)
        TableHeaderBinding.inflate(inflater)
        TableRowBinding.inflate(inflater, null, false)
        WebViewBinding.inflate(inflater)
        EmptyStateBinding.inflate(inflater)
        IncludedSummaryBinding.inflate(inflater)
        ControlsBinding.inflate(inflater)
        BasePresenter.inflate(inflater)
    }

    @Test
    fun bindOnlyBindingsFindTheirViewsAndIncludes() {
        // bind takes the root of an inflated layout and looks up each view the binding requires by
        // id inside it.
        ButtonRowBinding.bind(inflate(R.layout.button_row))
        ComposeRecyclerBinding.bind(inflate(R.layout.compose_recycler))
        ContainerItemBinding.bind(inflate(R.layout.container_item))
        HeaderBinding.bind(inflate(R.layout.header))
        MainScreenBinding.bind(inflate(R.layout.main_screen)).also {
            // The optional include is there, so its binding is made.
            assertEquals(R.id.info_progress_bar, it.infoProgressBar!!.root.id)
        }
        ProfileBackgroundBinding.bind(inflate(R.layout.profile_background))
        ProgressFrameBinding.bind(inflate(R.layout.progress_frame))
        RefreshListBinding.bind(inflate(R.layout.refresh_list))
        RefreshableListBinding.bind(inflate(R.layout.refreshable_list))
        ScrollableListBinding.bind(inflate(R.layout.scrollable_list))
        SpaceActionBinding.bind(inflate(R.layout.space_action))
        StatusRowsBinding.bind(inflate(R.layout.status_rows))
        TabLayoutBinding.bind(inflate(R.layout.tab_layout))
        TabbedPagerBinding.bind(inflate(R.layout.tabbed_pager))
        VideoPlayerBinding.bind(inflate(R.layout.video_player))

        val stats = StatsRowBinding.bind(inflate(R.layout.stats_row))
        // The fifth item is an included layout, so its binding's root carries the id given on the
        // include.
        assertEquals(R.id.fifth_item, stats.fifthItem.root.id)
        SectionLayoutBinding.bind(inflate(R.layout.section_layout))
        ComposeContainerBinding.bind(inflate(R.layout.compose_view))

        val pager = CollapsingPagerBinding.bind(inflate(R.layout.collapsing_pager))
        // The coordinator is the layout's root view itself, so both properties hold the same
        // object.
        assertSame(pager.root, pager.coordinator)
        // The header and the bottom bar are includes reached through nested bindings; the bottom
        // bar's tab layout has the bottom_bar id.
        assertEquals(R.id.profile_header, pager.headerBinding.root.id)
        assertEquals(R.id.bottom_bar, pager.bottomBarBinding.tabLayout.id)
    }
}
