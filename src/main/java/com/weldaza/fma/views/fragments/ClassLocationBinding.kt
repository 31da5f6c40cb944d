/*
 * Bridges the injected selected-location lookup and the current site into a generic list page
 * whose adapter loads its own data. Startup runs on the view's lifecycle scope: a spinner shows,
 * the location becomes a one-entry locations list, and then the subclass's loadSessions runs. When
 * the subclass calls setAdapter, that method wires up selection and starts a second coroutine,
 * which loads from date and passes the resulting ListState to onItemsLoaded. The list and spinner
 * views are held only between onViewCreated and onDestroyView.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.model.Location
import credentials.CredentialsManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import sessiontypes.ListState
import java.time.ZonedDateTime

/**
 * A list page of the Book tab bound to the selected site and its location. Once the site and the
 * location are read, [loadSessions] builds the page's adapter and hands it to [setAdapter], which
 * shows it and has it fetch its items; [onItemsLoaded] is told what came, [onItemSelected] which
 * item was tapped.
 */
abstract class ClassLocationBinding<T> : BaseFragment()
    where T : RecyclerView.Adapter<*>, T : ClassLocationBinding.ItemSource {

    /** An adapter that fetches its own items. */
    interface ItemSource {
        /** Fetches the items listed from [date] on, puts them in the adapter and tells what came. */
        suspend fun load(date: ZonedDateTime): ListState<*>

        /** [listener] is told the item of each tapped row. */
        fun setOnItemSelected(listener: (Any) -> Unit)
    }

    /** The site a page lists for: [siteSettings] is the selected site with the settings its gym set. */
    class SiteInfo(val siteSettings: CredentialsManager.CurrentSite)

    private val credentialsManager: CredentialsManager by inject()
    private val getSelectedLocation: GetSelectedLocation by inject()

    /** The locations of the selected site the page lists for. */
    @JvmField
    protected var locations: List<Location> = emptyList()

    /** The day the page lists from. */
    var date: ZonedDateTime = ZonedDateTime.now()

    /** The selected site, once it has been read. */
    var siteInfo: SiteInfo? = null
        private set

    /**
     * This field is not cleared in onDestroyView, unlike the views, so getRecyclerAdapter still
     * returns the last adapter after the view is gone.
     */
    private var recyclerAdapter: T? = null
    private var list: RecyclerView? = null
    private var progress: View? = null

    /** Sets up the page's list beyond its vertical layout. */
    abstract fun configureRecyclerView(recyclerView: RecyclerView)

    /** Builds the page's adapter for [siteInfo] and [locations] and hands it to [setAdapter]. */
    protected abstract fun loadSessions()

    /** Told the item of a tapped row. */
    abstract fun onItemSelected(obj: Any)

    fun getRecyclerAdapter(): T? = recyclerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_classes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.book_classes_list).also { list = it }
        // The spinner is shown before the lookup starts; it is hidden in onItemsLoaded or when the
        // lookup fails.
        progress = view.requireViewById<View>(R.id.book_classes_progress).apply { visibility = View.VISIBLE }
        list.layoutManager = LinearLayoutManager(view.context)
        configureRecyclerView(list)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val location = getSelectedLocation.findSelectedLocation()
                siteInfo = SiteInfo(credentialsManager.getCurrentSite())
                // Only the selected location is used, so after a successful lookup locations
                // always holds exactly one entry, with its ids converted to Int.
                locations = listOf(
                    Location(
                        id = location.locationId.toInt(),
                        name = location.locationName,
                        siteId = location.siteId.toInt(),
                        latitude = location.latitude,
                        longitude = location.longitude,
                    )
                )
                // A page left while the site was read (the fragment no longer added, so no activity) builds no adapter.
                if (!isAdded) return@launch
                loadSessions()
            } catch (e: Exception) {
                // Cancellation, such as the view being destroyed mid-lookup, is rethrown so the
                // coroutine ends without an error dialog.
                if (e is kotlinx.coroutines.CancellationException) throw e
                progress?.visibility = View.GONE
                dialogHelper.showError(e)
            }
        }
    }

    /**
     * The views are dropped here, and the safe calls on progress then do nothing for any update
     * that arrives later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        progress = null
    }

    /** Shows [adapter] and has it fetch its items from [date] on. */
    fun setAdapter(adapter: T) {
        recyclerAdapter = adapter
        list?.adapter = adapter
        // Every tapped item goes through the abstract onItemSelected, so subclasses never register
        // on the adapter themselves.
        adapter.setOnItemSelected { onItemSelected(it) }
        // The load runs on the view's lifecycle scope, so leaving the page cancels it before
        // onItemsLoaded is reached; the load uses the value date has at this moment.
        viewLifecycleOwner.lifecycleScope.launch {
            progress?.visibility = View.VISIBLE
            onItemsLoaded(adapter.load(date), adapter)
        }
    }

    /** Ends the wait; a failed load shows its error. */
    open fun onItemsLoaded(listState: ListState<*>, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        progress?.visibility = View.GONE
        // Only ListState.Failed reaches the user; any other state just hides the spinner and
        // leaves the rows to the adapter.
        if (listState is ListState.Failed) dialogHelper.showError(listState.error)
    }
}
