/*
 * Lists session types for booking, using the current time as the date and the loaded locations for
 * the adapter. Selecting an item navigates to the bookable appointment items for that session
 * type.
 */
package com.weldaza.fma.views.fragments;

import sessiontypes.ListState;
import sessiontypes.SessionTypeAdapter;

import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.feature.book.BookFragmentDirections;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter;

import java.time.ZonedDateTime;

public class SessionTypeListFragment extends ClassLocationBinding<SessionTypeAdapter> {
    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    protected void loadSessions() {
        setDate(ZonedDateTime.now());
        // loadSessions sets the date before creating the adapter.
        setAdapter(new SessionTypeAdapter(getActivity(), getSiteInfo(), this.locations));
    }

    @Override
    public void onItemsLoaded(ListState<?> listState, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super.onItemsLoaded(listState, adapter);
        boolean z = false;
        // The header refreshes only when the GroupAppointmentsPrograms setting is explicitly true.
        // Missing site info, site settings or settings all leave the header as it is.
        GymSettings settings = (getSiteInfo() == null || getSiteInfo().getSiteSettings() == null) ? null : getSiteInfo().getSiteSettings().getSettings();
        if (settings != null && settings.getGroupAppointmentsPrograms() != null && settings.getGroupAppointmentsPrograms().booleanValue()) {
            z = true;
        }
        if (z) {
            ((BaseRecyclerAdapter) getRecyclerAdapter()).refreshHeader();
        }
    }

    @Override
    public void onItemSelected(Object obj) {
        // The selected object must be a SessionType, or the cast throws.
        FragmentKt.findNavController(this).navigate(BookFragmentDirections.Companion.toAppointmentBookableItems((SessionType) obj));
    }
}
