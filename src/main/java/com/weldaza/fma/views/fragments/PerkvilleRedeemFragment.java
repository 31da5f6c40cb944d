/*
 * Lists the redeemable perks passed in through navigation arguments and lets the member redeem
 * one. A tap opens a confirmation dialog, and only its positive button sends the redeem request
 * with the site id, token and perk id. Success shows a message whose dismissal navigates to the
 * redeem-complete destination. Failures show an error dialog, with a dedicated text for the
 * not-enough-points code. The list is rebuilt from the arguments on each resume, and onPause
 * cancels a pending redeem.
 */
package com.weldaza.fma.views.fragments;

import requests.RedeemPointsRequest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;

import credentials.CredentialsManager;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.PKVErrorCode;
import com.weldaza.fma.model.PKVRedeemPointsResponse;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.views.fragments.adapters.PerkAdapter;
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter;
import com.weldaza.fma.views.fragments.dialogs.PerkRedeemDialog;

import com.mindbodyonline.data.services.ClassServiceClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class PerkvilleRedeemFragment extends RefreshableListFragment implements
        BaseRecyclerAdapter.ServicesAdapterListener<Perk> {
    private final Lazy<ClassServiceClient> perkService =
            KoinJavaComponent.inject(ClassServiceClient.class);

    /**
     * Both come from the navigation arguments; the entity is shown in the confirmation dialog
     * alongside the chosen perk.
     */
    private List<Perk> perks;
    /**
     * At most one redeem request is kept; an earlier one is cancelled before another is sent.
     */
    private RedeemPointsRequest redeemRequest;

    private PKVEntity entity;

    private ClassServiceClient getPerkService() {
        return perkService.getValue();
    }

    /**
     * The dialog's click handler passes on which button was pressed, and the perk is captured so
     * the confirmed perk is the one redeemed.
     */
    private void confirmRedeem(Perk perk) {
        PerkRedeemDialog dialog = PerkRedeemDialog.newInstance(R.string.confirm_redeem_perk,
                entity, perk,
                (dialogInterface, i) -> onRedeemConfirmed(perk, dialogInterface, i));
        DialogHelper.showFragmentDialog(getActivity(), dialog);
    }

    private void onRedeemConfirmed(Perk perk, DialogInterface dialogInterface, int which) {
        // Negative or other buttons simply close the dialog without a request.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            redeemPerk(perk);
        }
    }

    /**
     * Leaves the screen only once the user dismisses the success message.
     */
    private void onRedeemSuccessDismissed(DialogInterface dialogInterface, int which) {
        NavDirections action = PerkvilleRedeemSelectFragmentDirections.Companion.actionRedeemComplete();
        FragmentKt.findNavController(this).navigate(action);
    }

    private void onRedeemResponse(PKVRedeemPointsResponse response) {
        // The loading dialog is dismissed first so it never sits over the result message.
        getDialogHelper().dismissProgress();
        if (response != null) {
            if (response.isSuccess()) {
                String message = getString(R.string.perk_success);
                getDialogHelper().showMessage(message,
                        this::onRedeemSuccessDismissed);

            } else {
                // Only the first reported error is shown; its server message is used unless the
                // code type is the not-enough-points error.
                PKVErrorCode error = response.getErrors().get(0);
                String messageToDisplay = error.getMessage();
                if (error.getCodeType() == PKVErrorCode.PKVErrorCodes.PKVNotEnoughPointsError) {
                    messageToDisplay = getString(R.string.perk_not_enough_points_error);
                }
                getDialogHelper().showErrorWithTitle(getString(R.string.error_network_title),
                        new Throwable(messageToDisplay));
            }
        } else {
            getDialogHelper().showErrorWithTitle(
                    getString(R.string.error_network_title),
                    new Throwable(getString(R.string.error_site_response)));
        }
    }

    private void onRedeemError(VolleyError error) {
        getDialogHelper().dismissProgress();
        getDialogHelper().showError(error);
    }

    /**
     * Keeps only redeemable perks, sorted with the fewest points first. This fragment is
     * registered as the adapter listener so taps reach onItemClicked.
     */
    private void showRedeemablePerks(List<Perk> perkList) {
        List<Perk> redeemablePerks = new ArrayList<>();
        for (Perk perk : perkList) {
            if (perk.isRedeem()) {
                redeemablePerks.add(perk);
            }
        }

        Collections.sort(redeemablePerks, PerkSortOrder.POINT_ASC.getComparator());
        BaseRecyclerAdapter<Perk> adapter = new PerkAdapter(getActivity(), redeemablePerks);
        adapter.setListener(this);
        setAdapter(adapter);
    }

    /**
     * Shows the loading dialog before sending; the numeric perk id is sent as a string.
     */
    private void redeemPerk(Perk perk) {
        if (redeemRequest != null) {
            redeemRequest.cancel();
        }
        getDialogHelper().showLoading();
        String siteId = CredentialsManager.getInstance(getContext()).getSiteId();
        String token = getPerkService().getToken("");
        String perkId = String.valueOf(perk.getId());
        redeemRequest = new RedeemPointsRequest(siteId, token, perkId,
                this::onRedeemResponse, this::onRedeemError);
        redeemRequest.execute();
    }

    @Override
    public void onItemClicked(Perk perk) {
        if (perk != null) {
            confirmRedeem(perk);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_perkville_redeem, container, false);
        Bundle args = getArguments();
        if (args != null) {
            PerkvilleRedeemFragmentArgs fragmentArgs = PerkvilleRedeemFragmentArgs.fromBundle(args);
            perks = kotlin.collections.ArraysKt.toMutableList(fragmentArgs.getPerks());
            entity = fragmentArgs.getEntity();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // Only when a redeem is pending is the loading dialog also dismissed, since its callbacks
        // would otherwise clear it.
        super.onPause();
        if (redeemRequest != null) {
            redeemRequest.cancel();
            redeemRequest = null;
            getDialogHelper().dismissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showRedeemablePerks(perks);
    }

}
