/*
 * Base for list screens that use pull-to-refresh. onViewCreated finds the SwipeRefreshLayout and
 * the RecyclerView in the subclass's layout, registers this fragment as the refresh listener, and
 * gives the list a vertical LinearLayoutManager before calling onRecyclerViewCreated. Both views
 * are dropped in onDestroyView. Afterwards the refresh and adapter helpers do nothing until a new
 * view exists.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.fma.R

/**
 * A list screen that reloads on pull-to-refresh. The subclass inflates its own layout, which holds
 * the list ([R.id.list]) inside a [SwipeRefreshLayout] ([R.id.swipe_refresh]).
 */
abstract class RefreshableListFragment :
    BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    SearchView.OnQueryTextListener {

    /**
     * These views are nullable because a layout may lack either id, and because they are cleared
     * when the view is destroyed.
     */
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without the swipe id leaves this null, so refresh gestures never reach
        // onRefresh.
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.also {
            it.setOnRefreshListener(this)
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.list)?.also {
            // The default layout manager is set first, so an override of onRecyclerViewCreated can
            // replace it.
            it.layoutManager = LinearLayoutManager(it.context)
            onRecyclerViewCreated(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the views here keeps the fragment from holding a dead view tree while it sits
        // on the back stack.
        recyclerView = null
        swipeRefreshLayout = null
    }

    /** Called once the list view is set up, before any adapter is set. */
    open fun onRecyclerViewCreated(view: RecyclerView) {}

    /** A pull-to-refresh; a screen with nothing to reload just ends the indicator. */
    override fun onRefresh() {
        // Subclasses that really reload override this, and they must set refreshing to false
        // themselves when the load ends.
        setRefreshing(false)
    }

    /**
     * This is false when there is no refresh layout.
     */
    fun isRefreshing(): Boolean = swipeRefreshLayout?.isRefreshing == true

    fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = refreshing
    }

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        // This does nothing before onViewCreated or after onDestroyView, so an adapter set then is
        // lost.
        recyclerView?.adapter = adapter
    }

    /**
     * Returning false lets the SearchView perform its own default action. Subclasses override
     * these methods to filter.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean = false
}
