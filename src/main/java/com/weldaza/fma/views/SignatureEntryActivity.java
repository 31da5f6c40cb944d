/*
 * Base screen for drawing a signature. Subclasses reach the drawing surface, hint and container
 * through getters and set the heading with setTitle. onCreate inflates the layout, stamps today's
 * date in medium local format and observes the current user. Drawing hides the "sign here" hint,
 * and clear restores it.
 */
package com.weldaza.fma.views;

import app.databinding.SignatureBinding;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.utils.ComposeViewUtils;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;
import com.mindbodyonline.android.views.SignatureView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;

import org.koin.android.compat.ViewModelCompat;

public abstract class SignatureEntryActivity extends BmaAppCompatActivity {

    /**
     * Resolved lazily through Koin; supplies both the current user and, for dependents, the
     * account owner.
     */
    private final Lazy<UserViewModel> userViewModel = ViewModelCompat.viewModel(this, UserViewModel.class);

    private TextView titleText;
    private TextView signerNameText;
    private TextView dateText;
    private View signatureHint;
    private View clearButton;
    private SignatureView signatureView;
    private RelativeLayout signatureContainer;

    /**
     * The signer's display name fills the first format argument and the current user's the second.
     */
    private void showSignerName(UserIdentityState currentUserIdentity, UserIdentityState signerUserIdentity) {
        String name = getString(R.string.waiver_signed_by,
                signerUserIdentity.getDisplayName(),
                currentUserIdentity.getDisplayName());
        signerNameText.setText(name);
    }

    /**
     * Dependents wait on the account owner's LiveData before any name is shown; others show their
     * own display name at once.
     */
    private void bindUser(UserIdentityState userIdentity) {
        if (userIdentity.isDependent()) {
            userViewModel.getValue().getAccountOwner().observe(this, signerUserIdentity -> showSignerName(userIdentity, signerUserIdentity));
        } else {
            signerNameText.setText(userIdentity.getDisplayName());
        }
    }

    /**
     * Clearing the drawing brings the hint back, matching its hidden state once drawing starts.
     */
    private void onClearClicked(View view) {
        signatureView.clearSignature();
        signatureHint.setVisibility(View.VISIBLE);
    }

    private void onSignatureStarted(MotionEvent event) {
        signatureHint.setVisibility(View.GONE);
    }

    public View getSignatureHint() {
        return signatureHint;
    }

    public RelativeLayout getSignatureContainer() {
        return signatureContainer;
    }

    public SignatureView getSignatureView() {
        return signatureView;
    }

    /**
     * Must be called after onCreate, because titleText is only bound there.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignatureBinding binding = SignatureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Content is laid out edge to edge, and the root then receives system bar insets so it is
        // not drawn under the bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ComposeViewUtils.applySystemBarInsets(binding.getRoot());

        signatureHint = findViewById(R.id.textSignHere);
        titleText = findViewById(R.id.textTitle);
        signerNameText = findViewById(R.id.textSigner);
        userViewModel.getValue().getCurrentUser().observe(this, this::bindUser);
        dateText = findViewById(R.id.textDate);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        dateText.setText(dateFormat.format(new Date()));
        clearButton = findViewById(R.id.textClear);
        signatureView = findViewById(R.id.signatureView);
        signatureContainer = findViewById(R.id.signatureContainer);

        clearButton.setOnClickListener(this::onClearClicked);
        signatureView.setSignatureStartedCallback(this::onSignatureStarted);
    }
}
