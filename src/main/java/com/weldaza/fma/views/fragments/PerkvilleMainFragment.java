/*
 * Shows a loyalty member's point balance and progress toward the cheapest redeemable perk, and
 * routes to the earn, redeem, vouchers and history screens. Each resume shows a loading panel and
 * starts a perks request. A non-null perks response then starts a balance request with the same
 * site id and token, so the balance always comes after the perks. The perks result sets perkList
 * and nextPerk, the balance result sets entity, and showBalance reads all three to fill the texts
 * and animate the bar. A null, failed or inactive balance result sends the user to registration
 * instead, and pausing cancels whichever request is pending.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;

import credentials.CredentialsManager;

import requests.GetBalanceRequest;
import requests.GetPerksRequest;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.model.GetBalanceResponse;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.PKVGetPerksResponse;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.model.filters.PerkFilters;
import com.weldaza.fma.util.ButtonTinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PerkvilleMainFragment extends PerkvilleFragment {
    /**
     * Perks kept after filtering, passed as an array to the earn, redeem and history screens;
     * replaced only by a successful perks response.
     */
    private ArrayList<Perk> perkList = new ArrayList<>();
    private ViewGroup loadingLayout;
    private ViewGroup balanceLayout;
    private ProgressBar progressBar;
    private TextView balanceText;
    private TextView pointsText;
    private TextView nameText;
    private TextView emailText;
    private TextView nextPerkText;
    private ImageView arrowIcon;
    private Button actionButton;
    private ImageView checkmarkImage;
    /**
     * Redeemable perk with the lowest point cost, or null when there is none; its points are the
     * goal the progress bar measures against.
     */
    private Perk nextPerk;
    /**
     * Member from the balance response; assigned inside the condition in onBalanceLoaded, so it is
     * set even when the member turns out inactive.
     */
    private PKVEntity entity;

    /**
     * At most one request of each kind is kept; each is cancelled before a replacement is built
     * and again in onPause.
     */
    private GetBalanceRequest balanceRequest;
    private GetPerksRequest perksRequest;

    /**
     * Static accessors through which the anonymous animation and its listener reach the checkmark
     * and the progress bar.
     */
    static ImageView getCheckmarkImage(PerkvilleMainFragment fragment) {
        return fragment.checkmarkImage;
    }

    static void setProgressFromAnimation(PerkvilleMainFragment fragment, int progress) {
        fragment.updateProgressBar(progress);
    }

    /**
     * Animates the bar from 0 up to percent over 1.5 seconds with a decelerating curve, and shows
     * the checkmark only when a run to exactly 100 ends.
     */
    private void animateProgress(final int percent) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame scales the target by the interpolated time, e.g. percent 60 at
                // interpolated time 0.5 gives progress 30.
                int progress = (int)(percent * interpolatedTime);
                setProgressFromAnimation(PerkvilleMainFragment.this, progress);
            }
        };
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (percent == 100) {
                    getCheckmarkImage(PerkvilleMainFragment.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation never changes the Transformation; it is attached to the bar only so
        // applyTransformation runs each frame and pushes values through updateProgressBar.
        progressBar.startAnimation(anim);
    }

    /**
     * Cancels any earlier perks request before starting a new one, and the success handler carries
     * the site id and token on to the balance request.
     */
    private void loadPerks(String siteId, String sessionKey) {
        if (perksRequest != null) {
            perksRequest.cancel();
        }
        perksRequest = new GetPerksRequest(siteId, sessionKey,
                    response -> onPerksLoaded(siteId, sessionKey, response),
                    error -> onPerksError(error));
        perksRequest.execute();
    }

    private void loadBalance(String siteId, String sessionKey) {
        if (balanceRequest != null) {
            balanceRequest.cancel();
        }
        balanceRequest = new GetBalanceRequest(siteId, sessionKey,
                response -> onBalanceLoaded(response),
                error -> onBalanceError(error));
        balanceRequest.execute();
    }

    /**
     * Chooses the destination by the button's view id: earn gets the perk array, redeem and
     * history get the perks plus the member entity, vouchers gets no arguments, and any other id
     * does nothing.
     */
    private void navigateFromButton(Button button) {
        if (button.getId() == R.id.earn_button) {
            Perk[] perks = perkList.toArray(new Perk[0]);
            NavDirections action = PerkvilleMainFragmentDirections.Companion
                    .actionPerkvilleRootToPerkvilleEarnSelect(
                            perks
                    );
            FragmentKt.findNavController(this).navigate(action);

        } else if (button.getId() == R.id.redeem_button) {
            Perk[] perks = perkList.toArray(new Perk[0]);
            NavDirections action = PerkvilleMainFragmentDirections.Companion
                    .actionPerkvilleRootToPerkvilleRedeemSelect(
                            perks, entity
                    );
            FragmentKt.findNavController(this).navigate(action);

        } else if (button.getId() == R.id.vouchers_button) {
            NavDirections action = PerkvilleMainFragmentDirections.Companion
                    .actionPerkvilleRootToPerkvilleVouchers();
            FragmentKt.findNavController(this).navigate(action);

        } else if (button.getId() == R.id.perkville_main_action_button) {
            Perk[] perks = perkList.toArray(new Perk[0]);
            NavDirections action = PerkvilleMainFragmentDirections.Companion
                    .actionPerkvilleRootToPerkvilleHistory(
                            perks, entity
                    );
            FragmentKt.findNavController(this).navigate(action);
        }
    }

    /**
     * A successful response with a perk list replaces perkList and recomputes nextPerk; an
     * unsuccessful one keeps the earlier values, but in both cases the balance is still loaded.
     * Only a null response stops the chain with an error dialog.
     */
    private void onPerksLoaded(String siteId, String sessionKey, PKVGetPerksResponse response) {
        if (response != null) {
            if (response.isSuccess() && response.getPerks() != null) {
                perkList = new ArrayList<>(response.getPerks());

                List<Perk> redeemablePerks = new ArrayList<>();
                // The iterator's remove drops filtered perks from perkList in place without
                // breaking the loop.
                for (Iterator<Perk> iterator = perkList.iterator(); iterator.hasNext();) {
                    Perk perk = iterator.next();
                    if (PerkFilters.filterValues(perk)) {
                        iterator.remove();
                        continue;
                    }
                    if (perk.isRedeem()) {
                        redeemablePerks.add(perk);
                    }
                }
                // Ascending point order puts the cheapest perk at index 0, e.g. redeemable perks
                // costing 500, 200 and 800 make the 200-point perk nextPerk.
                Collections.sort(redeemablePerks, PerkSortOrder.POINT_ASC.getComparator());
                if (redeemablePerks.size() > 0) {
                    nextPerk = redeemablePerks.get(0);
                } else {
                    nextPerk = null;
                }
            }
            // Starting the balance request here ensures showBalance reads a nextPerk already
            // updated from this response.
            loadBalance(siteId, sessionKey);
        } else {
            getDialogHelper().showErrorWithTitle(
                    getString(R.string.error_network_title),
                    new Throwable(getString(R.string.error_site_response)));
            // The balance panel stays hidden from onResume, so after hiding the loading panel only
            // the error dialog remains.
            checkmarkImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only a dialog is shown; the loading panel stays visible and no balance request follows.
     */
    private void onPerksError(VolleyError error) {
        getDialogHelper().showError(error);
    }

    private void onBalanceLoaded(GetBalanceResponse response) {
        // Cleared so onPause has no finished request to cancel.
        balanceRequest = null;
        // The short-circuit calls getEntity only for a non-null, successful response; any failing
        // check navigates to registration.
        if (response == null || !response.isSuccess()
                || !(entity = response.getEntity()).isActive()) {
            NavDirections action = PerkvilleMainFragmentDirections.Companion
                    .actionPerkvilleRootToPerkvilleRegister();
            FragmentKt.findNavController(this).navigate(action);

        } else {
            showBalance();
        }
    }

    private void onBalanceError(VolleyError error) {
        getDialogHelper().showError(error);
    }

    private void onActionClick(View v) {
        Button button = (Button) v;
        navigateFromButton(button);
    }

    /**
     * The same value drives the bar and the layout weight of the balance label so the label grows
     * with the bar; below 20 the weight is 0, e.g. 15 gives bar 15 and weight 0, while 45 gives
     * weight 45.
     */
    private void updateProgressBar(int progress) {
        progressBar.setProgress(progress);
        if (progress < 20) {
            progress = 0;
        }
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) balanceText.getLayoutParams();
        params.weight = (float) progress;
        // Changing the params field alone does not relayout the view, so a layout pass is
        // requested.
        balanceText.requestLayout();
    }

    /**
     * Needs entity to be set. remaining is the points still missing and progress is the percent
     * reached, e.g. balance 150 and required 200 give remaining 50 and progress 75. The branch is
     * then chosen by whether there is a next perk and whether remaining has dropped to zero or
     * below.
     */
    protected void showBalance() {
        balanceLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        checkmarkImage.setVisibility(View.GONE);

        int required = 0;
        int progress;
        if (nextPerk != null) {
            required = nextPerk.getPoints();
        }
        int balance = entity.getBalance();
        int remaining = required - balance;
        // The float cast keeps the ratio from being truncated to 0 before it is multiplied by 100;
        // the no-perk branch below does not use this value.
        progress = (int) (((float) balance / required) * 100);

        pointsText.setText(String.valueOf(balance));
        nameText.setText(String.format("%1$s %2$s", entity.getFirstName(), entity.getLastName()));
        emailText.setText(entity.getEmail());
        balanceText.setText(getString(R.string.perkville_label_balance, String.valueOf(balance)));

        if (nextPerk == null) {
            updateProgressBar(0);
            arrowIcon.setVisibility(View.GONE);
            nextPerkText.setText(R.string.perkville_label_no_perks);
            actionButton.setVisibility(View.GONE);
        } else if (remaining <= 0) {
            nextPerkText.setText(getString(R.string.perkville_label_perk_reached));
            arrowIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            animateProgress(100);
        } else {
            nextPerkText.setText(
                getString(R.string.perkville_label_next_perk, String.valueOf(remaining),
                        nextPerk.getTitle()));
            arrowIcon.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            animateProgress(progress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Caches the views the other methods update, then tints the four action buttons blue1 and
        // gives them one shared listener that navigateFromButton dispatches by id.
        View rootView = inflater.inflate(R.layout.fragment_perkville_main, container, false);
        loadingLayout = rootView.findViewById(R.id.perkville_main_loading_layout);
        balanceLayout = rootView.findViewById(R.id.perkville_main_balance_layout);
        progressBar = rootView.findViewById(R.id.perkville_main_horizontal_progress);
        balanceText = rootView.findViewById(R.id.perkville_main_balance_text);
        pointsText = rootView.findViewById(R.id.perkville_main_points);
        nameText = rootView.findViewById(R.id.perkville_main_name);
        emailText = rootView.findViewById(R.id.perkville_main_email);
        nextPerkText = rootView.findViewById(R.id.perkville_main_next_perk_text);
        arrowIcon = rootView.findViewById(R.id.perkville_main_arrow_icon);
        checkmarkImage = rootView.findViewById(R.id.perkville_main_progress_checked);

        int color = ContextCompat.getColor(rootView.getContext(), R.color.blue1);
        View.OnClickListener listener = view -> PerkvilleMainFragment.this.onActionClick(view);
        Button button;
        button = rootView.findViewById(R.id.earn_button);
        ButtonTinter.tint(button, color);
        button.setOnClickListener(listener);
        button = rootView.findViewById(R.id.redeem_button);
        ButtonTinter.tint(button, color);
        button.setOnClickListener(listener);
        button = rootView.findViewById(R.id.vouchers_button);
        ButtonTinter.tint(button, color);
        button.setOnClickListener(listener);
        actionButton = rootView.findViewById(R.id.perkville_main_action_button);
        ButtonTinter.tint(actionButton, color);
        actionButton.setOnClickListener(listener);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
        if (perksRequest != null) {
            perksRequest.cancel();
            perksRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingLayout.setVisibility(View.VISIBLE);
        balanceLayout.setVisibility(View.GONE);
        String siteId = CredentialsManager.getInstance(getContext()).getSiteId();
        String token = getPerkService().getToken("");
        loadPerks(siteId, token);
    }
}
