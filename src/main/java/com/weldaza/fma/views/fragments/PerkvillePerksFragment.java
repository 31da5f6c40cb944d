/*
 * Lists perks with the redeemable ones first, cheapest first, followed by the earnable ones in
 * descending point order. The first list comes from the navigation arguments and is redrawn on
 * each resume. A pull-to-refresh fetches a new list, replaces the stored one and redraws it. The
 * loading dialog appears only when the refresh indicator isn't already showing, and the success
 * and error callbacks both dismiss it and stop refreshing.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import credentials.CredentialsManager;

import requests.GetPerksRequest;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.model.PKVGetPerksResponse;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.model.filters.PerkFilters;
import com.weldaza.fma.views.fragments.adapters.PerkAdapter;

import com.mindbodyonline.data.services.ClassServiceClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.ArraysKt;

import org.koin.java.KoinJavaComponent;

public class PerkvillePerksFragment extends RefreshableListFragment {
    private final Lazy<ClassServiceClient> perkService =
            KoinJavaComponent.inject(ClassServiceClient.class);

    private GetPerksRequest perksRequest;

    /**
     * Perks to display; set from the arguments in onCreateView and replaced after a successful
     * refresh. showPerks removes filtered perks from this list in place.
     */
    private List<Perk> perks;

    private ClassServiceClient getPerkService() {
        return perkService.getValue();
    }

    /**
     * Cancels any earlier request, and shows the loading dialog only for a load not started by the
     * refresh gesture, whose own indicator already shows progress.
     */
    private void loadPerks() {
        String siteId = CredentialsManager.getInstance(getContext()).getSiteId();
        String token = getPerkService().getToken("");
        if (perksRequest != null) {
            perksRequest.cancel();
        }
        boolean isRefreshing = isRefreshing();
        if (!isRefreshing) {
            getDialogHelper().showLoading();
        }
        perksRequest = new GetPerksRequest(siteId, token,
                this::onPerksLoaded, this::onPerksError);
        perksRequest.execute();
    }

    /**
     * A null or unsuccessful response keeps the current list, but the dialog and refresh indicator
     * are still cleared.
     */
    private void onPerksLoaded(PKVGetPerksResponse response) {
        if (response != null && response.isSuccess()) {
            perks = new ArrayList<>(response.getPerks());
            showPerks(perks);
        }
        getDialogHelper().dismissProgress();
        setRefreshing(false);
    }

    private void onPerksError(VolleyError error) {
        getDialogHelper().dismissProgress();
        setRefreshing(false);
        getDialogHelper().showError(error);
    }

    /**
     * Sorts the given list by descending points and removes filtered perks from it directly, so
     * the caller's list shrinks too. A perk that is earnable goes only to the earnable group; one
     * that is neither stays in the list but is not shown. e.g. redeemable 300 and 100 with
     * earnable 20 and 50 display as 100, 300, 50, 20.
     */
    private void showPerks(List<Perk> perkList) {
        List<Perk> earnablePerks = new ArrayList<>();
        List<Perk> redeemablePerks = new ArrayList<>();
        Collections.sort(perkList, PerkSortOrder.POINT_DESC.getComparator());
        for (Iterator<Perk> iterator = perkList.iterator(); iterator.hasNext();) {
            Perk perk = iterator.next();
            if (PerkFilters.filterValues(perk)) {
                iterator.remove();
                continue;
            }
            if (perk.isEarn()) {
                earnablePerks.add(perk);

            } else if (perk.isRedeem()) {
                redeemablePerks.add(perk);
            }
        }
        Collections.sort(redeemablePerks, PerkSortOrder.POINT_ASC.getComparator());

        // The adapter starts with no items and is filled group by group so redeemable perks come
        // first.
        PerkAdapter adapter = new PerkAdapter(getActivity(), null);
        adapter.addItems(redeemablePerks);
        adapter.addItems(earnablePerks);
        setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_perkville_perks, container, false);
        Bundle args = getArguments();
        if (args != null) {
            PerkvillePerksFragmentArgs fragmentArgs = PerkvillePerksFragmentArgs.fromBundle(args);
            perks = ArraysKt.toMutableList(fragmentArgs.getPerks());
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only when a request is pending are the dialog and refresh indicator also cleared, since
        // nothing else would clear them after cancellation.
        if (perksRequest != null) {
            perksRequest.cancel();
            perksRequest = null;
            getDialogHelper().dismissProgress();
            setRefreshing(false);
        }

    }

    @Override
    public void onRefresh() {
        loadPerks();
    }


    @Override
    public void onResume() {
        // Redraws from the stored list without contacting the network.
        super.onResume();
        showPerks(perks);
    }

}
