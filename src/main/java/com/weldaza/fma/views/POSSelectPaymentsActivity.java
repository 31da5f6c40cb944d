/*
 * Lets the shopper split a point-of-sale cart's payment between an account-credit row, a gift card
 * row, the saved payment methods in the adapter list and, when flags allow, alternate payment
 * types. It then hands the updated POSCache back. The cache arrives in the launching intent or
 * saved state. Row toggles, adapter callbacks and add-card results change its payment selection in
 * place. Each change re-runs the matching row updates so the amounts shown track that shared
 * selection. The toolbar's continue action runs handlePaymentSelection, which shows an error, asks
 * for a contract autopay card, or finishes. Finishing reports through the view model for embedded
 * checkout and through an activity result otherwise.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Px;
import androidx.compose.ui.platform.ComposeView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.AddPaymentSelectionOptionKt;
import com.weldaza.fma.core.compose.CustomAlertDialog;
import com.weldaza.fma.core.compose.AlertActions;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.feature.buy.IdealPayEnabledUseCase;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.model.payment.AlternatePaymentsConfigData;
import com.weldaza.fma.model.payment.AlternatePaymentsConfigDataKt;
import com.weldaza.fma.util.POSCache;
import com.weldaza.fma.util.DialogFactory;
import com.weldaza.fma.views.fragments.adapters.PaymentMethodAdapter;
import com.weldaza.fma.views.fragments.dialogs.CreditCardsDialog;
import com.weldaza.fma.views.fragments.dialogs.CardListDialog;
import com.weldaza.fma.views.fragments.dialogs.IconMessageDialog;
import com.weldaza.fma.views.viewmodels.SelectPaymentsViewModel;
import com.weldaza.fma.views.widgets.custom.MBLinearLayoutCompat;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage;
import com.mindbodyonline.connect.utils.POSPaymentUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

import dialog.BaseDialogFragment;

import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

import payments.PaymentAvailability;

import metrics.MetricsTracker;

import json.JsonUtils;

import decoration.ItemDividerDecoration;

public class POSSelectPaymentsActivity extends BmaAppCompatActivity {

    /**
     * Key under which the cache bundle travels in the launch intent, the result intent and saved
     * instance state alike.
     */
    public static final String ARG_POS_CACHE = POSSelectPaymentsActivity.class.getSimpleName() + ".ARG_POS_CACHE";

    private static final String ACCEPTED_CARDS_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".ACCEPTED_CARDS_DIALOG";
    private static final String ERROR_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".ERROR_DIALOG_TAG";
    private static final String CONTRACT_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".CONTRACT_DIALOG_TAG";
    private static final String CHOOSE_AUTOPAY_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".CHOOSE_AUTOPAY_DIALOG_TAG";
    private static final String ADD_A_CARD_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".ADD_A_CARD_TAG";
    private static final String ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG";
    private static final String GIFT_CARD_CONFIRMATION_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".GIFT_CARD_CONFIRMATION_DIALOG_TAG";
    private static final String CARD_ADDED_DIALOG_TAG = POSSelectPaymentsActivity.class.getSimpleName() + ".CARD_ADDED_DIALOG_TAG";
    /**
     * Resolved lazily through Koin and scoped to this activity; its isEmbeddedCheckout flag
     * decides whether results go to the view model or to setResult.
     */
    private final Lazy<SelectPaymentsViewModel> viewModel = ViewModelCompat.viewModel(this, SelectPaymentsViewModel.class);
    /**
     * Invoked with Unit to get the config value fed to PaymentAvailability and to the alternate
     * payments config.
     */
    private Lazy<IdealPayEnabledUseCase> configProvider = KoinJavaComponent.inject(IdealPayEnabledUseCase.class);

    @Px
    private int cardIconSizePx;
    private NumberFormat currencyFormat;
    private BaseDialogFragment errorDialog;
    private BaseDialogFragment contractDialog;
    private CardListDialog chooseCardDialog;
    private BaseDialogFragment addCardDialog;
    private BaseDialogFragment accountCreditDialog;
    private BaseDialogFragment giftCardDialog;
    private CreditCardsDialog acceptedCardsDialog;
    private IconMessageDialog cardAddedDialog;
    /**
     * Cart total as last read by loadTotal; it is re-read after every account-credit or gift card
     * toggle and pushed into the adapter.
     */
    private BigDecimal total;
    private CartPackage cartPackage;
    private POSCache cache;
    private RecyclerView paymentsRecycler;
    private PaymentMethodAdapter paymentsAdapter;
    private MBLinearLayoutCompat paymentsContainer;

    private TextView totalText;

    private RelativeLayout cardRow;
    private CheckBox cardCheckBox;
    private TextView cardTitleText;
    private TextView cardAmountText;
    private TextView addCardButton;
    private ImageView acceptedCardsIcon;

    private RelativeLayout giftCardRow;
    private CheckBox giftCardCheckBox;
    private TextView giftCardTitleText;
    private TextView giftCardAmountText;

    /**
     * Stays false unless the intent or saved state carries the "isGooglePayReady" key.
     */
    private Boolean isGooglePayReady = false;

    /**
     * Creates the adapter once and keeps it across calls, so its callback always routes to
     * onPaymentMethodChanged.
     */
    private void setupRecyclerView() {
        paymentsRecycler = findViewById(R.id.payments_list);
        paymentsRecycler.setNestedScrollingEnabled(false);
        if (paymentsAdapter == null) {
            paymentsAdapter = new PaymentMethodAdapter(cache, total, (b, paymentMethod) -> onPaymentMethodChanged(b, paymentMethod));
        }
        // refreshUi calls this repeatedly. Only the first call attaches the adapter and adds the
        // divider decoration, so dividers are not stacked. Later calls just reload methods from
        // the cache and redraw.
        if ( paymentsRecycler.getAdapter() != null && paymentsRecycler.getAdapter() == paymentsAdapter) {
            paymentsAdapter.loadMethods(cache);
            paymentsAdapter.notifyDataSetChanged();
        } else {
            paymentsRecycler.addItemDecoration(new ItemDividerDecoration(this, R.drawable.row_divider, 1));
            paymentsRecycler.setAdapter(paymentsAdapter);
        }
    }

    private void updateTotalText() {
        if (totalText == null) {
            totalText = findViewById(R.id.checkout_total_text);
        }
        totalText.setText(currencyFormat.format(total));
    }

    /**
     * Views must be bound before their update methods, which read the row fields. Container
     * visibility is decided after both rows are updated because it depends on their visibility.
     */
    private void refreshUi() {
        updateTotalText();
        bindGiftCardViews();
        updateGiftCardRow();
        bindCardViews();
        updateCardRow();

        // With the feature enabled and the cart supported, the container is hidden outright.
        // Otherwise it shows if either row is visible, e.g. card row GONE and gift card row
        // VISIBLE gives VISIBLE.
        if (PaymentAvailability.isFeatureEnabled(configProvider.getValue().invoke(Unit.INSTANCE)) && PaymentAvailability.isCartSupported(cache.getCart())) {
            paymentsContainer.setVisibility(View.GONE);
        } else {
            paymentsContainer.setVisibility(cardRow.getVisibility() == View.GONE && giftCardRow.getVisibility() == View.GONE
                    ? View.GONE : View.VISIBLE);
        }

        setupRecyclerView();
        observeViewModel();
        setupPaymentOptions();
        setupAddCardDialog();
    }

    /**
     * compareTo(ZERO) < 1 means the total is zero or negative, e.g. 0.00 gives true and 5.00 gives
     * false; a null total yields false.
     */
    private boolean isTotalNonPositive() {
        BigDecimal total = cache.getCart().getTotals().getTotal();
        return total != null && total.compareTo(BigDecimal.ZERO) < 1;
    }

    private void showErrorDialog() {
        String errorMessage = POSPaymentUtils.getErrorMessage(this, cache.getPaymentSelection());
        // Reuses a dialog already held by the fragment manager under this tag, so a recreated
        // activity does not stack a second copy.
        errorDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG_TAG);
        if (errorDialog == null) {
            errorDialog = new BaseDialogFragment<>().setMessage(errorMessage).setPositiveText(android.R.string.ok).setDialogTag(ERROR_DIALOG_TAG);
        }
        errorDialog.showDialog(getSupportFragmentManager());
    }

    private void saveContractPaymentMethod(PaymentMethod selected) {
        // Stores the card only when a contract package exists, a card was picked and the cart has
        // a contract. The card's unique identifier is also saved in default shared preferences.
        if (cartPackage != null && selected != null && POSPaymentUtils.hasContract(cache.getCart())) {
            cartPackage.setContractPaymentMethod(selected);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(R.string.key_last_used_contract_payment_method),
                    cartPackage.getContractPaymentMethod().getUniqueIdentifier()).apply();
        }

    }

    private void handlePaymentSelection() {
        // Only statuses 0, 1, 4 and 6 lead anywhere; any other value leaves the screen as it is.
        switch (POSPaymentUtils.getCheckoutStatus(cache.getPaymentSelection(), cartPackage, cache.getCart())) {
            case 1:
            case 4:
                showErrorDialog();
                break;
            case 0:
                finishWithResult();
                break;
            case 6:
                // Picks one of three dialogs from two inputs: the selection's previous methods and
                // the credit cards from config and wallet.
                List<PaymentMethod> usedPayments = cache.getPaymentSelection().getPreviousPaymentMethods();
                List<PaymentMethod> cards = POSPaymentUtils.getPaymentMethodsOfType(cache.getPaymentConfig(), cache.getWalletPayments(), "CreditCard", null);

                // With no payment methods at all, offer to add a card
                if (usedPayments.isEmpty() && cards.isEmpty()) {
                    addCardDialog.showDialog(getSupportFragmentManager());
                } else if (usedPayments.isEmpty()) {
                    // No previous methods but some cards: the user chooses an autopay card from
                    // the list.
                    setupChooseCardDialog();
                    chooseCardDialog.showDialog(getSupportFragmentManager());
                } else {
                    // Previous methods exist: the user confirms saving the preferred one for the
                    // contract.
                    setupContractDialog();
                    contractDialog.showDialog(getSupportFragmentManager());
                }
                break;
        }
    }

    private void bindCardViews() {
        cardRow = findViewById(R.id.pos_select_payments_card_row);
        cardCheckBox = findViewById(R.id.pos_select_payments_checkbox);
        cardTitleText = findViewById(R.id.pos_select_payments_card_title_text);
        cardAmountText = findViewById(R.id.pos_select_payments_amount_text);
    }

    private void bindGiftCardViews() {
        giftCardRow = findViewById(R.id.pos_select_payments_gift_card_row);
        giftCardCheckBox = findViewById(R.id.pos_select_payments_gift_card_checkbox);
        giftCardTitleText = findViewById(R.id.pos_select_payments_gift_card_title_text);
        giftCardAmountText = findViewById(R.id.pos_select_payments_gift_card_amount_text);
    }

    private void showCustomAlertIfNeeded(POSCache cache) {
        // Shown only when the cart holds a contract; onCreate calls it each time the intent
        // carries extras.
        if (POSPaymentUtils.hasContract(cache.getCart())) {
            new CustomAlertDialog().show(new AlertActions.ContractAlert(this), null);
        }
    }

    /**
     * The cache is bundled and the flag stored under the same keys restoreCache reads back.
     */
    public static Intent createIntent(Context context, POSCache cache, Boolean isGooglePayReady) {
        Intent intent = new Intent(context, POSSelectPaymentsActivity.class);
        intent.putExtra(ARG_POS_CACHE, cache.toBundle());
        intent.putExtra("isGooglePayReady", isGooglePayReady);
        return intent;
    }

    /**
     * Any contract payment method already on the package is cleared, so one must be chosen again
     * on this screen.
     */
    private void loadCartPackage() {
        cartPackage = POSPaymentUtils.getContractPackage(cache.getCart());

        if (cartPackage != null) {
            cartPackage.setContractPaymentMethod(null);
        }
    }

    private void loadTotal() {
        total = cache.getCart().getTotals().getTotal();
    }

    private void finishWithResult() {
        // Metrics timing starts only behind the development flag.
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsTracker.INSTANCE.start(System.currentTimeMillis(), MetricsName.CHANGE_PAYMENT_METHOD, null);
        }
        // Embedded checkout passes the cache to the view model. Otherwise the caller gets
        // RESULT_OK with the cache bundle. The activity closes either way.
        if (viewModel.getValue().isEmbeddedCheckout()) {
            viewModel.getValue().onPaymentsConfirmed(cache);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(ARG_POS_CACHE, cache.toBundle());
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Observer for the view model's close event; a true value finishes the activity.
     */
    private void closeIfTrue(Boolean aBoolean) {
        if (aBoolean) {
            finish();
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin function the top bar expects.
     */
    private Unit onClose() {
        finish();
        return Unit.INSTANCE;
    }

    private Unit onContinueClicked() {
        handlePaymentSelection();
        return Unit.INSTANCE;
    }

    /**
     * Flips the account-credit entry in the shared selection, then refreshes this row's amount and
     * the adapter. The gift card row is redrawn because it reads the same selection.
     */
    private void onContractToggled(CompoundButton compoundButton, boolean isChecked) {
        POSPaymentUtils.toggleAccountCredit(cache.getWalletPayments(), cache.getPaymentSelection());
        loadTotal();
        updateCardAmount(isChecked);
        paymentsAdapter.setAmount(total);
        updateGiftCardRow();
    }

    /**
     * Unchecked: opens the account-credit confirmation dialog. Checked: toggles the box, which
     * fires onContractToggled.
     */
    private void onCardRowClicked(View view) {
        PaymentMethod selected = POSPaymentUtils.findAccountCreditPaymentMethod(cache.getWalletPayments());
        BigDecimal accountCreditBalance = POSPaymentUtils.getTotalForType(cache.getCart(), "CreditCard", true);
        BigDecimal amountDue = total.subtract(accountCreditBalance);
        if (!cardCheckBox.isChecked()) {
            createAccountCreditDialog();
            accountCreditDialog.showDialog(getSupportFragmentManager());
        } else {
            cardCheckBox.toggle();
        }
    }

    /**
     * Cancelling the confirmation toggles the checkbox, which runs onContractToggled through its
     * listener.
     */
    private void onAccountCreditCancelled(BaseDialogFragment dialog, View view) {
        dialog.dismiss();
        cardCheckBox.toggle();
    }

    /**
     * Request code 444 is the one onActivityResult matches to read the added card.
     */
    private void onAddCardConfirmed(BaseDialogFragment dialog, View view) {
        startActivityForResult(AddPaymentCardActivity.createIntent(this, cache.getPaymentConfig(), false), 444);
        dialog.dismiss();
    }

    /**
     * Any type other than "CreditCard" is handed to the view model under embedded checkout.
     * Otherwise it goes back to the caller as result code 48238492 with a "paymentMethodType"
     * extra. "CreditCard" opens the add-card screen instead.
     */
    private Unit onPaymentTypeSelected(String paymentMethodType) {
        if (!paymentMethodType.equals("CreditCard")) {
            if (viewModel.getValue().isEmbeddedCheckout()) {
                viewModel.getValue().onAlternatePaymentSelected(cache, paymentMethodType);
            } else {
                setResult(48238492, new Intent().putExtra("paymentMethodType", paymentMethodType));
                finish();
            }
        } else {
            startActivityForResult(AddPaymentCardActivity.createIntent(this, cache.getPaymentConfig(), false), 444);
        }
        return Unit.INSTANCE;
    }

    private void onAddCardClicked(View view) {
        startActivityForResult(AddPaymentCardActivity.createIntent(this, cache.getPaymentConfig(), false), 444);
    }

    private void onAcceptedCardsInfoClicked(View view) {
        acceptedCardsDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Stores the confirmed card on the contract package, then re-runs the checkout check, which
     * may now finish or show another dialog.
     */
    private void onCardSelectionConfirmed(PaymentMethod selected, BaseDialogFragment dialog, View view) {
        saveContractPaymentMethod(selected);
        dialog.dismiss();
        handlePaymentSelection();
    }

    /**
     * The position indexes the cards list built in setupChooseCardDialog, in the same order as the
     * names shown.
     */
    private void onCardListItemSelected(List cards, CardListDialog cardListDialog, int i, String s) {
        saveContractPaymentMethod((PaymentMethod) cards.get(i));
        cardListDialog.dismiss();
        handlePaymentSelection();
    }

    /**
     * Example: total 50.00 and 20.00 on credit card gives amountDue 30.00. A 40.00 gift card
     * balance exceeds it, so the box toggles directly. With 25.00 the confirmation dialog opens,
     * unless the box is already checked, in which case it simply unchecks.
     */
    private void onGiftCardRowClicked(View view) {
        BigDecimal giftCardBalance =
                POSPaymentUtils.getBalanceForType(cache.getWalletPayments(), "GiftCard");
        BigDecimal creditCardBalance = POSPaymentUtils.getTotalForType(cache.getCart(), "CreditCard", true);
        BigDecimal amountDue = total.subtract(creditCardBalance);

        if (giftCardCheckBox.isChecked() || giftCardBalance.compareTo(amountDue) > 0) {
            giftCardCheckBox.toggle();
        } else {
            createGiftCardDialog();
            giftCardDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Mirror of onContractToggled: the gift card entry is flipped, then this row, the adapter
     * amount and the card row are refreshed from the selection.
     */
    private void onGiftCardToggled(CompoundButton compoundButton, boolean isChecked) {
        POSPaymentUtils.toggleGiftCard(cache.getWalletPayments(), cache.getPaymentSelection());
        loadTotal();
        updateGiftCardAmount(isChecked);
        paymentsAdapter.setAmount(total);
        updateCardRow();
    }

    private void onGiftCardCancelled(BaseDialogFragment dialog, View view) {
        dialog.dismiss();
        giftCardCheckBox.toggle();
    }

    /**
     * Adapter callback: both rows are redrawn from the selection, and the view model is told only
     * under embedded checkout.
     */
    private void onPaymentMethodChanged(boolean createAlternatePaymentIntentResponseFromCart, PaymentMethod paymentMethod) {
        updateCardRow();
        updateGiftCardRow();
        notifyPaymentMethodSelected(paymentMethod);
    }

    private void observeViewModel() {
        viewModel.getValue().getCloseEvent().observe(this, this::closeIfTrue);
    }

    private void notifyPaymentMethodSelected(PaymentMethod paymentMethod) {
        if (viewModel.getValue().isEmbeddedCheckout()) {
            viewModel.getValue().onPaymentMethodSelected(paymentMethod);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_select_payments_activity);
        currencyFormat = POSPaymentUtils.getCurrencyFormat();
        cardIconSizePx = getResources().getDimensionPixelSize(R.dimen.pos_select_payments_card_icon_size);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            restoreCache(args);
            showCustomAlertIfNeeded(cache);
        }
        if (savedInstanceState != null) {
            restoreCache(savedInstanceState);
        }

        // Bound before refreshUi, which sets its visibility.
        paymentsContainer = findViewById(R.id.payment_methods_container);

        // Total and contract package must be loaded before refreshUi, since rows, adapter and
        // dialogs read them.
        loadTotal();

        loadCartPackage();
        ComposeView composeView = findViewById(R.id.pos_select_payments_toolbar);
        TopBarJvmKt.setTopBar(composeView, getString(R.string.pos_select_payments_title),
                () -> onClose(), getString(R.string.pos_select_payments_toolbar_button_title),
                () -> onContinueClicked());

        refreshUi();

        // Created after refreshUi and used by onActivityResult to confirm an added card.
        cardAddedDialog = DialogFactory.createCardAddedDialog(getSupportFragmentManager(), CARD_ADDED_DIALOG_TAG, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the add-card request code with RESULT_OK is handled. The returned JSON is parsed
        // into a PaymentMethod. A null parse result is ignored. Otherwise the card goes into both
        // the cache's methods and the current selection before the UI is rebuilt.
        if (requestCode == 444 && resultCode == RESULT_OK) {
            String cardJson = data.getStringExtra("ADD_CARD_EXTRA");
            PaymentMethod card = JsonUtils.fromJson(cardJson, PaymentMethod.class);
            if (card != null) {
                cache.addPaymentMethod(card);
                cache.getPaymentSelection().addPaymentMethod(card);
                refreshUi();
                cardAddedDialog.show(getSupportFragmentManager(), CARD_ADDED_DIALOG_TAG);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the cache as mutated so far, so toggles and added cards survive recreation.
        outState.putBundle(ARG_POS_CACHE, cache.toBundle());
        outState.putBoolean("isGooglePayReady", isGooglePayReady);
    }

    /**
     * The cache is rebuilt from the bundle under ARG_POS_CACHE; the Google Pay flag is kept only
     * when its key exists.
     */
    private void restoreCache(Bundle outState) {
        cache = new POSCache(outState.getBundle(ARG_POS_CACHE));
        if (outState.containsKey("isGooglePayReady")) {
            isGooglePayReady = outState.getBoolean("isGooglePayReady");
        }
    }

    /**
     * The row shows only when the wallet's account-credit method has a positive balance, e.g. 0 or
     * no method hides it and 12.50 shows "available balance 12.50". The box is checked when the
     * selection already holds that method.
     */
    private void updateCardRow() {
        PaymentMethod autopay = POSPaymentUtils.findAccountCreditPaymentMethod(cache.getWalletPayments());
        PaymentMethod contractPaymentMethod = POSPaymentUtils.findAccountCreditPaymentMethod(cache.getPaymentSelection().getPaymentMethods());
        boolean isContractChecked = contractPaymentMethod != null;
        BigDecimal availableBalance = autopay != null ? autopay.getBalance() : BigDecimal.ZERO;
        cardRow.setVisibility(availableBalance.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
        cardTitleText.setText(DialogFactory.formatTitle(this, getString(R.string.string_card),
                getString(R.string.pos_select_payments_available_balance, currencyFormat.format(availableBalance)),
                cardIconSizePx, false, R.color.grayTextMedium
        ));
        // The listener is removed before setChecked so restoring state does not fire
        // onContractToggled and flip the selection again.
        cardCheckBox.setOnCheckedChangeListener(null);
        cardCheckBox.setChecked(isContractChecked);
        cardCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onContractToggled(compoundButton, b));
        createAccountCreditDialog();
        updateCardAmount(cardCheckBox.isChecked());
        cardRow.setOnClickListener(this::onCardRowClicked);
    }

    /**
     * Shows the amount the selection assigns to the account-credit method, or blank when
     * unchecked.
     */
    private void updateCardAmount(boolean isChecked) {
        PaymentMethod autopay = POSPaymentUtils.findAccountCreditPaymentMethod(cache.getWalletPayments());
        BigDecimal contractPaymentAmount = cache.getPaymentSelection().getAmount(autopay);
        cardAmountText.setText(isChecked ? currencyFormat.format(contractPaymentAmount) : "");
    }

    /**
     * Rebuilt on each row update; only the cancel action is wired here.
     */
    private void createAccountCreditDialog() {
        accountCreditDialog = DialogFactory.createConfirmationDialog(getSupportFragmentManager(), ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG,
                R.string.pos_select_payments_account_credit, this::onAccountCreditCancelled);
    }

    /**
     * The cancel option appears only when a contract package exists. Confirming starts the
     * add-card activity.
     */
    private void setupAddCardDialog() {
        boolean showCancel = cartPackage != null;
        addCardDialog = DialogFactory.createAddCardDialog(getSupportFragmentManager(), showCancel, ADD_A_CARD_TAG);
        addCardDialog.setPositiveListener(this::onAddCardConfirmed);
    }

    /**
     * When any alternate payment flag is on and the total is above zero, the static title is
     * hidden and the compose picker drives onPaymentTypeSelected. Otherwise the classic add-card
     * button and accepted-cards info are wired.
     */
    private void setupPaymentOptions() {
        AlternatePaymentsConfigData alternatePaymentsConfigData = AlternatePaymentsConfigDataKt.getAlternatePaymentsConfigData(
                configProvider.getValue().invoke(Unit.INSTANCE), isGooglePayReady, POSPaymentUtils.hasContract(cache.getCart()), cache);
        if (alternatePaymentsConfigData.isAnyAPMFlagEnabled() && !isTotalNonPositive()) {
            findViewById(R.id.pos_select_payments_title).setVisibility(View.GONE);
            AddPaymentSelectionOptionKt.setPaymentSelectionContent(findViewById(R.id.choose_payment_method_compose_view),
                    this::onPaymentTypeSelected, alternatePaymentsConfigData);
        } else {
            addCardButton = findViewById(R.id.pos_select_payments_add_payment);
            addCardButton.setOnClickListener(this::onAddCardClicked);
            // Reused by tag when it already exists, as with the other dialogs.
            acceptedCardsDialog = (CreditCardsDialog) getSupportFragmentManager().findFragmentByTag(ACCEPTED_CARDS_DIALOG_TAG);
            if (acceptedCardsDialog == null) {
                acceptedCardsDialog = CreditCardsDialog.newInstance(cache.getPaymentConfig()).setTitle(R.string.pos_select_payments_accepted_cards_title).setPositiveText(android.R.string.ok).setDialogTag(ACCEPTED_CARDS_DIALOG_TAG);
            }

            acceptedCardsIcon = findViewById(R.id.pos_select_payments_accepted_cards_icon);
            acceptedCardsIcon.setOnClickListener(this::onAcceptedCardsInfoClicked);

        }
    }

    /**
     * The preferred card comes from the current selection. Its title is type plus last four in
     * upper case, e.g. "Visa" and "1234" give "VISA 1234".
     */
    private void setupContractDialog() {
        PaymentMethod selected = POSPaymentUtils.getPreferredCard(cache.getPaymentConfig(), cache.getPaymentSelection().getPaymentMethods(), null);
        String cardTitle = String.format("%s %s", selected.getCardType(), selected.getCardLastFour()).toUpperCase(Locale.getDefault());
        contractDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(CONTRACT_DIALOG_TAG);
        if (contractDialog == null) {
            contractDialog = new BaseDialogFragment<>()
                    .setTitle(R.string.pos_select_payments_want_to_save_contract_title)
                    .setMessage(getString(R.string.pos_select_payments_want_to_save_contract_msg, cardTitle))
                    .setCancelEnabled(true)
                    .setPositiveText(android.R.string.ok)
                    .setNegativeText(android.R.string.cancel)
                    .setDialogTag(CONTRACT_DIALOG_TAG);
        }
        // The listener is reattached on every call so even a dialog found by tag acts on the card
        // picked here.
        contractDialog.setPositiveListener((dialog, view) -> onCardSelectionConfirmed(selected, dialog, view));
    }

    /**
     * Names are built in the same order as cards, so a list position maps straight back to its
     * PaymentMethod.
     */
    private void setupChooseCardDialog() {
        List<String> cardNames = new ArrayList<>();
        List<PaymentMethod> cards = POSPaymentUtils.getPaymentMethodsOfType(cache.getPaymentConfig(), cache.getWalletPayments(), "CreditCard", null);
        for (PaymentMethod card : cards) {
            cardNames.add(String.format("%s %s", card.getCardType(), card.getCardLastFour()).toUpperCase(Locale.getDefault()));
        }
        chooseCardDialog = (CardListDialog) getSupportFragmentManager().findFragmentByTag(CHOOSE_AUTOPAY_DIALOG_TAG);
        if (chooseCardDialog == null) {
            chooseCardDialog = new CardListDialog().setItems(cardNames).setTitle(R.string.pos_select_payments_choose_autopay_card).setMessageRes(R.string.pos_select_payments_choose_autopay_card_msg).setNegativeText(android.R.string.cancel).setDialogTag(CHOOSE_AUTOPAY_DIALOG_TAG);
        }
        // The cards list fetched in this call is captured for the item callback.
        chooseCardDialog.setOnItemSelectedListener((cardListDialog, position, cardName) -> onCardListItemSelected(cards, cardListDialog, position, cardName));
    }

    /**
     * The box reflects whether any gift card payment is already in the selection; the row shows
     * only with a positive gift card wallet balance.
     */
    private void updateGiftCardRow() {
        boolean isContractChecked = !POSPaymentUtils.getGiftCardPayments(cache.getPaymentSelection().getPaymentMethods()).isEmpty();
        BigDecimal availableBalance =
                POSPaymentUtils.getBalanceForType(cache.getWalletPayments(), "GiftCard");

        giftCardRow.setVisibility(availableBalance.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
        giftCardTitleText.setText(DialogFactory.formatTitle(this, getString(R.string.string_giftcard),
                getString(R.string.pos_select_payments_available_balance, currencyFormat.format(availableBalance)),
                cardIconSizePx, false, R.color.grayTextMedium
        ));
        // The listener is detached during setChecked for the same reason as on the card row.
        giftCardCheckBox.setOnCheckedChangeListener(null);
        giftCardCheckBox.setChecked(isContractChecked);
        giftCardCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onGiftCardToggled(compoundButton, b));
        createGiftCardDialog();
        updateGiftCardAmount(giftCardCheckBox.isChecked());
        giftCardCheckBox.setChecked(isContractChecked);
        giftCardRow.setOnClickListener(this::onGiftCardRowClicked);
    }

    private void createGiftCardDialog() {
        giftCardDialog = DialogFactory.createConfirmationDialog(getSupportFragmentManager(), GIFT_CARD_CONFIRMATION_DIALOG_TAG,
                R.string.pos_select_payments_gift_card, this::onGiftCardCancelled);
    }

    /**
     * Sums gift card amounts among the selection's applied payments; blank when unchecked.
     */
    public void updateGiftCardAmount(boolean isChecked) {
        BigDecimal contractPaymentAmount = POSPaymentUtils.getAmountForType(cache.getPaymentSelection().getAppliedPayments(), "GiftCard", false);
        giftCardAmountText.setText(isChecked ? currencyFormat.format(contractPaymentAmount) : "");
    }
}
