/*
 * Fetches the member's vouchers and lists them by expiry date, earliest first. The load runs on
 * every resume and on each pull-to-refresh, and cancels any pending request before starting
 * another. A loading dialog appears only when the refresh indicator isn't already showing. Both
 * callbacks dismiss the dialog and stop refreshing.
 */
package com.weldaza.fma.views.fragments;

import requests.GetVouchersRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import credentials.CredentialsManager;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.model.PKVGetVouchersResponse;
import com.weldaza.fma.model.enums.PKVVoucherSortOrder;
import com.weldaza.fma.views.fragments.adapters.VoucherAdapter;

import com.mindbodyonline.data.services.ClassServiceClient;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class PerkvilleVouchersFragment extends RefreshableListFragment {
    private final Lazy<ClassServiceClient> vouchersService =
            KoinJavaComponent.inject(ClassServiceClient.class);

    private GetVouchersRequest vouchersRequest;

    private ClassServiceClient getVouchersService() {
        return vouchersService.getValue();
    }

    /**
     * Reuses the site id and service token the perk screens use; the loading dialog is skipped
     * while the refresh gesture's own indicator is showing.
     */
    private void loadVouchers() {
        if (!isRefreshing()) {
            getDialogHelper().showLoading();
        }

        String siteId = CredentialsManager.getInstance(getContext()).getSiteId();
        String token = getVouchersService().getToken("");
        if (vouchersRequest!= null) {
            vouchersRequest.cancel();
        }
        if (!isRefreshing()) {
            getDialogHelper().showLoading();
        }
        vouchersRequest = new GetVouchersRequest(siteId, token,
                this::onVouchersLoaded,
                this::onVouchersError);
        vouchersRequest.execute();
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView view) {

    }

    private void onVouchersLoaded(PKVGetVouchersResponse response) {
        // The adapter is replaced only for a successful response with at least one voucher; an
        // empty result leaves the previous list on screen.
        if (response != null && response.isSuccess() && response.getExpanded().size() > 0) {
            List vouchers = response.getExpanded();
            // Sorting reorders the response's own list in place before it is handed to the
            // adapter.
            Collections.sort(vouchers, PKVVoucherSortOrder.EXP_DATE_ASC.getComparator());
            setAdapter(new VoucherAdapter(getActivity(), vouchers));
        }
        getDialogHelper().dismissProgress();
        setRefreshing(false);
    }

    private void onVouchersError(VolleyError error) {
        getDialogHelper().dismissProgress();
        setRefreshing(false);
        getDialogHelper().showError(error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_perkville_vouchers, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (vouchersRequest != null) {
            vouchersRequest.cancel();
            vouchersRequest = null;
        }

    }

    @Override
    public void onRefresh() {
        loadVouchers();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

}
