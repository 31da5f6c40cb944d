/*
 * Runs a checkout screen for one service, package or contract, which arrives as JSON or parcelable
 * intent extras. The screen loads the payment configuration through the presenter, builds or
 * reloads a cart, and redraws the totals, promo, gift card, account credit and payment-method rows
 * each time a cart comes back. POSCache holds the cart, the payment methods and the payment state,
 * and every step reads and writes it. The presenter survives rotation and calls back through the
 * listener interfaces, which are registered again in each onResume. Checkout either goes straight
 * to the presenter or hands off to a Stripe payment sheet, Google Pay or a web payment screen.
 * Their results come back through registered callbacks and resubmit the checkout as already
 * confirmed.
 */
package com.weldaza.fma.views;

import databinding.ActivityPosCheckoutBinding;

import pos.checkout.PosCheckoutPresenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.view.WindowCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import credentials.CredentialsManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.AlertActions;
import com.weldaza.fma.core.compose.CustomAlertDialog;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.compose.utils.ComposeViewUtils;
import com.weldaza.fma.core.data.remote.StripeKeyManager;
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes;
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.exception.PaymentAuthenticationFailure;
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel;
import com.weldaza.fma.feature.buy.IdealPayEnabledUseCase;
import com.weldaza.fma.feature.buy.PosCheckoutViewModel;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId;
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;
import com.weldaza.fma.feature.authentication.domain.IdentityUserId;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.payment.PaymentMethodUIData;
import com.weldaza.fma.model.payment.StripeConfiguration;
import com.weldaza.fma.util.AmountWrapper;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.CartItemBuffer;
import com.weldaza.fma.util.DialogFactory;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.DrawableHelper;
import com.weldaza.fma.util.KeyboardUtils;
import com.weldaza.fma.util.POSCache;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.fma.views.fragments.dialogs.IconMessageDialog;
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment;
import com.weldaza.fma.views.stripe.PaymentStatus;
import com.weldaza.fma.views.stripe.StripeWebViewActivity;
import com.weldaza.fma.views.stripe.StripeWebViewParams;
import com.weldaza.fma.views.widgets.BookAndBuyHeader;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.SuccessButton;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.google.android.material.snackbar.Snackbar;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee;
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItem;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItemDiscount;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem;
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import com.mindbodyonline.domain.ClassTypeObject;
import com.mindbodyonline.domain.dataModels.GiftCard;
import com.mindbodyonline.domain.pos.util.CartItemUtil;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import json.JsonUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import dialog.BaseDialogFragment;

import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

import payments.CartPaymentHelper;
import payments.PaymentTracker;

import metrics.MetricsTracker;

import tracking.AnalyticsParam;

import app.analytics.AnalyticsConstants;
import app.analytics.AnalyticsEventsKt;

import logging.Logger;

import money.CreditCardUtils;

import api.WorldRegionRepository;

import com.google.gson.reflect.TypeToken;

import alert.AlertDialogBuilder;

/**
 * The presenter reports configuration, cart, payment-method and checkout outcomes through the four
 * PosCheckoutPresenter listener interfaces. It only reaches this activity between
 * registerPresenterCallbacks in onResume and presenter.release in onPause.
 */
public class POSCheckoutActivity extends BmaAppCompatActivity implements PosCheckoutPresenter.CartListener, PosCheckoutPresenter.PaymentConfigListener, PosCheckoutPresenter.CheckoutListener, PosCheckoutPresenter.PaymentMethodListener, CartItemBuffer.Listener {

    /**
     * Bundle key under which isRefreshing is saved and restored. It is prefixed with the class
     * simple name.
     */
    private static final String UPLOADS_ONGOING_STATE_KEY = POSCheckoutActivity.class.getSimpleName() + ".SAVED_INSTANCE_UPLOADS_ONGOING";

    /**
     * These keys serve both as intent extra names set by the static factories and as saved-state
     * keys, so restoreState can read either bundle the same way.
     */
    private static final String ARG_REGION = "ShoppingCart.ARG_REGION";
    private static final String ARG_SERVICE = "ShoppingCart.ARG_SERVICE";
    private static final String ARG_CONTRACT = "ShoppingCart.ARG_CONTRACT";
    private static final String ARG_APPOINTMENT = "ShoppingCart.ARG_APPOINTMENT";
    private static final String ARG_ENROLLMENT = "ShoppingCart.ARG_ENROLLMENT";
    private static final String ARG_PRODUCT_ID = "ShoppingCart.ARG_PRODUCT_ID";
    private static final String ARG_PACKAGE = "ShoppingCart.ARG_PACKAGE";
    private static final String ARG_CLASS = "ShoppingCart.ARG_CLASS";
    private static final String ARG_PRODUCT_NAME = "ShoppingCart.ARG_PRODUCT_NAME";
    private static final String ARG_USER_FIRST_NAME = "ShoppingCart.ARG_USER_FIRST_NAME";

    /**
     * RESULT_PAYMENT_METHOD is compared against the result code, not the request code, in
     * onActivityResult. RESULT_ADD_PAYMENT_METHOD is used as a request code. The two quick-book
     * codes are set as this activity's own result for its caller.
     */
    private static final int RESULT_PAYMENT_METHOD = 48238492;
    private static final int RESULT_FINISH_QUICK_BOOK = 555;
    private static final int RESULT_CANCEL_QUICK_BOOK = 667;
    private static final int RESULT_ADD_PAYMENT_METHOD = 444;

    /**
     * Name of the extra in which the add card screen returns the new PaymentMethod as JSON.
     * onActivityResult parses it with JsonUtils.parse.
     */
    private static final String ADD_CARD_EXTRA = "ADD_CARD_EXTRA";

    /**
     * Tags are looked up with findFragmentByTag before any dialog is built. This reuses a dialog
     * the FragmentManager restored after recreation instead of stacking a second copy.
     */
    private static final String ERROR_DIALOG_TAG = "ERROR_DIALOG_TAG";
    private static final String CART_FAILURE_DIALOG_TAG = "CART_FAILURE_DIALOG_TAG";
    private static final String CHECKOUT_FAILURE_DIALOG_TAG = "CHECKOUT_FAILURE_DIALOG_TAG";
    private static final String PROMO_CODE_DIALOG_TAG = "PROMO_CODE_DIALOG_TAG";
    private static final String CARD_ADDED_DIALOG_TAG = "CARD_ADDED_DIALOG_TAG";
    private static final String TODAYS_TOTAL_DIALOG_TAG = "TODAYS_TOTAL_DIALOG_TAG";
    private static final String ADD_A_CARD_DIALOG_TAG = "ADD_A_CARD_DIALOG_TAG";

    private static final String GIFT_CARD_DIALOG_TAG = "GIFT_CARD_DIALOG_TAG";
    private static final String GIFT_CARD_CONFIRMATION_DIALOG_TAG = "GIFT_CARD_CONFIRMATION_DIALOG_TAG";
    private static final String ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG = "ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG";

    private BookAndBuyHeader bookAndBuyHeader;
    /**
     * Cart holding service/package
     */
    private CatalogItem catalogItem;
    /**
     * Stays null unless the bundle holds ARG_PRODUCT_ID. getItemName then names the item after the
     * first line of the loaded cart.
     */
    Long productId;
    private CatalogPackage packageMenuItem;
    private CartPackage contractMenuItem;
    private ClassTypeObject classTypeObject;
    private Appointment appointment;
    private ClassSchedule enrollment;

    private PosCheckoutPresenter presenter;
    private POSCache posCache;
    private CredentialsManager credentialsManager;
    private View rootView;
    private Locale locale;
    private NumberFormat currencyFormatter;
    /**
     * True while a cart reload is in flight. reloadCart, reloadCartWithGiftCard,
     * proceedToContractPayment and the card-added result set it, and refreshCartViews clears it.
     * refreshCheckout checks it so a resume only shows progress instead of starting a second load.
     * It is saved across recreation.
     */
    private boolean isRefreshing;

    private TextView itemNameText;
    private TextView quantityText;
    private TextView promoButton;
    private MiniContractSummaryView miniContractSummary;
    private RelativeLayout creditCardSection;
    private TextView creditCardText;
    private TextView creditCardAmountText;
    private TextView giftCardButton;
    private RelativeLayout giftCardSection;
    private TextView giftCardRowText;
    private TextView giftCardAmountText;
    private RelativeLayout promoRow;
    private TextView promoRowText;
    private TextView promoAmountText;
    private TextView addPaymentMethodButton;
    private View paymentMethodChange;
    private TextView selectPaymentsButton;
    private TotalsRowView totalsRowView;
    private TextView payNowAlert;
    private TextView payNowTaxInclusiveNotice;
    private SuccessButton checkoutButton;
    private DialogHelper dialogHelper;
    /**
     * submitCheckout sets this to completeCheckout only when a booking item exists. onComplete
     * runs it if set and otherwise calls completeCheckout directly.
     */
    private Runnable completedPurchaseRunnable;
    /**
     * Receives the boolean from the Google Pay launcher's ready callback through setPayNowFlag. It
     * is passed on to the select payments screen.
     */
    private Boolean isPayNow = Boolean.FALSE;
    /**
     * Set when a payment redirect is offered or an SCA retry starts. completeCheckout then shows a
     * success dialog rather than finishing at once.
     */
    private boolean isPaymentProcessing;
    /**
     * shouldTrackClassEnrollment starts true only for non-contract purchases and makes onDestroy
     * log "deleted" and abandon the cart. ongoingCheckout is true while a payment handed to an
     * outside UI is pending; onResume then only shows "one moment" progress instead of refreshing
     * the cart.
     */
    private boolean shouldTrackClassEnrollment = false, ongoingCheckout;
    private DrawableHelper drawableHelper;

    private InputDialogFragment giftCardDialog;
    private InputDialogFragment promoCodeDialog;
    private BaseDialogFragment errorDialog;
    private BaseDialogFragment cartFailureDialog;
    private BaseDialogFragment todaysTotalDialog;
    private BaseDialogFragment giftCardConfirmationDialog;
    private BaseDialogFragment accountCreditConfirmationDialog;
    private IconMessageDialog cardAddedDialog;
    private BaseDialogFragment addCardDialog;
    private SharedPreferences preferences;
    private String region;

    /**
     * Set by the custom tab result, whatever its result code. The next onResume uses it to retry
     * presenter.checkout with the SCA return URL and then clears it.
     */
    private boolean scaRedirectExeceuted;

    private TextView payNowTitle;

    /**
     * The view models resolve lazily through Koin on the first getValue().
     * getSelectedIdentityUserId is fetched eagerly when the activity is constructed.
     */
    private final Lazy<PosCheckoutViewModel> posCheckoutViewModel = ViewModelCompat.viewModel(this, PosCheckoutViewModel.class);
    private final Lazy<UserViewModel> userViewModel = ViewModelCompat.viewModel(this, UserViewModel.class);
    private final Lazy<POSViewModel> posViewModel = ViewModelCompat.viewModel(POSCheckoutActivity.this, POSViewModel.class);
    GetSelectedIdentityUserId getSelectedIdentityUserId = KoinJavaComponent.get(GetSelectedIdentityUserId.class);
    private Lazy<IdealPayEnabledUseCase> idealPayEnabledUseCase = KoinJavaComponent.inject(IdealPayEnabledUseCase.class);

    //Callbacks
    private Snackbar.Callback snackBarCallright = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            checkoutButton.setEnabled(true);
        }

        @Override
        public void onShown(Snackbar snackbar) {
            super.onShown(snackbar);
            checkoutButton.setEnabled(false);
        }
    };

    /**
     * Created in onCreate only when the Stripe sheet is enabled. launchStripeConfiguration
     * presents it for gateway configurations.
     */
    private PaymentSheet paymentSheet;

    // Created in onCreate() when Google Pay is enabled; its result callback receives the outcome
    // when the customer completes or cancels the payment.
    private GooglePayLauncher googlePayLauncher;

    /**
     * Set when a third party payment result arrives so that the following onResume() is skipped.
     */
    private boolean isWebPaymentProcessing = false;

    //Activity Results
    private ActivityResultLauncher<Intent> onContractSignActivityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onContractSignResult);

    /**
     * The result code is ignored: any return from the custom tab marks the redirect as done, and
     * onResume retries the checkout.
     */
    private void onContractSignResult(ActivityResult result) {
        scaRedirectExeceuted = true;
    }

    /**
     * Set while a payment status message from the web payment result is displayed.
     */
    private boolean isIdealPayWarningShown = false;

    /**
     * Ensures trackCartView fires once per activity instance, on the first refreshCartViews.
     */
    private boolean iSTracked = false;

    private final ActivityResultLauncher<Intent> onStripeWebPaymentResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onStripeWebResult
    );

    private final Lazy<FTCContractScreenshotManager> ftcScreenshotManager = KoinJavaComponent.inject(FTCContractScreenshotManager.class);

    /**
     * A RESULT_OK return skips the status lookup by calling submitCheckout(true), which goes
     * straight to presenter.checkout. A RESULT_CANCELED return first cancels the payment intent
     * and then picks a message from the returned status. Any other result code is ignored.
     */
    private void onStripeWebResult(ActivityResult result) {
        Intent data = result.getData();

        if (result.getResultCode() == RESULT_OK) {
            Logger.tag("Stripe_WebPayment_Logs").debug("Payment is successful. Proceeding with checkout.");
            // ongoingCheckout is set before submitting, so an onResume arriving meanwhile shows
            // progress instead of refreshing the cart.
            ongoingCheckout = true;
            showProgress();
            submitCheckout(true);
        } else if (result.getResultCode() == RESULT_CANCELED) {
            Logger.tag("Stripe_WebPayment_Logs").debug("Payment Process Cancelled or Failed.");
            handleStripeCancel(data);

            // The status travels as a parcelable extra. With no data or no status there is nothing
            // to show, so the checkout state is just reset.
            PaymentStatus paymentStatus = result.getData() != null
                    ? (PaymentStatus) result.getData().getParcelableExtra("extra_payment_status")
                    : null;

            if (paymentStatus == null) {
                resetOngoingCheckout();
                return;
            }

            PaymentStatus.Status status = paymentStatus.getStatus();
            // payNowAlert is hidden so the status text shown in payNowTaxInclusiveNotice is the
            // only message under the payment section.
            payNowAlert.setVisibility(View.GONE);

            if (status == PaymentStatus.Status.FAILED || status == PaymentStatus.Status.TIMED_OUT) {
                // The flag makes the next updateTotals skip hiding payNowTaxInclusiveNotice, so
                // this red message survives one redraw. The message is formatted with the name of
                // the selected payment method.
                isIdealPayWarningShown = true;
                @StringRes int statusRes = status == PaymentStatus.Status.FAILED
                        ? R.string.payment_status_failed_message
                        : R.string.payment_status_timed_out_message;

                payNowTaxInclusiveNotice.setText(getString(statusRes, posCache.getSelectedPaymentMethod().getName()));
                payNowTaxInclusiveNotice.setTextColor(getResources().getColor(R.color.color_text_payment_error, null));
                payNowTaxInclusiveNotice.setVisibility(View.VISIBLE);
            } else if (status == PaymentStatus.Status.CANCELED) {
                //Cancel button triggered when user is in 3rd party payment UI and clicks the cancel
                showCancelledDialog();
            }

            // Reached for FAILED, TIMED_OUT, CANCELED and any other status. In every case progress
            // is dismissed and ongoingCheckout cleared so the next resume refreshes normally.
            resetOngoingCheckout();
        }
    }

    /**
     * Only acts when the result carries a non-null "payment_intent_id". The view model is then
     * asked to cancel that intent.
     */
    private void handleStripeCancel(Intent data) {
        if (data != null && data.hasExtra("payment_intent_id")) {
            String paymentIntentId = data.getStringExtra("payment_intent_id");
            if (paymentIntentId != null) {
                posCheckoutViewModel.getValue().cancelPaymentIntent(paymentIntentId);
                Logger.tag("Stripe_WebPayment_Logs")
                        .debug("Payment intent cancelled: %s", paymentIntentId);
            }
        }
    }

    /**
     * Clearing ongoingCheckout lets the next onResume refresh the cart instead of showing the "one
     * moment" progress.
     */
    private void resetOngoingCheckout() {
        ongoingCheckout = false;
        dialogHelper.dismissProgress();
    }

    /**
     * Returns an Intent for starting this Activity to check out a single service.
     *
     * @param service CatalogItem representing the service to purchase
     * @return Intent
     */
    public static Intent createIntentForService(
            Context context,
            CatalogItem service,
            ClassTypeObject classTypeObject,
            Appointment appointment,
            ClassSchedule enrollment,
            String region) {
        // The service is stored as JSON under ARG_SERVICE, and restoreState turns it back into a
        // CatalogItem with JsonUtils.fromJson.
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra(ARG_SERVICE, JsonUtils.toJson(service));
        return putCommonExtras(intent, classTypeObject, appointment, enrollment, region);
    }

    /**
     * Returns an intent for starting this activity to check out for a single package.
     *
     * @param packageMenuItem CatalogPackage representing the package to purchase
     * @param classTypeObject representing the related service item if class package purchases.
     * @return Intent
     */
    public static Intent createIntentForPackage(
            Context context,
            CatalogPackage packageMenuItem,
            ClassTypeObject classTypeObject,
            Appointment appointment,
            ClassSchedule enrollment,
            String region) {
        // Same layout as the service intent, except that the package goes under ARG_PACKAGE.
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra(ARG_PACKAGE, JsonUtils.toJson(packageMenuItem));
        return putCommonExtras(intent, classTypeObject, appointment, enrollment, region);
    }

    /**
     * Returns an intent for starting this activity to check out for a single contract.
     *
     * @param contractMenuItem CartPackage representing the contract to purchase
     * @return Intent
     */
    public static Intent createIntentForContract(Context context, CartPackage contractMenuItem, String region) {
        // A contract intent carries no class, appointment or enrollment. hasBookingItem is
        // therefore false, so no booking header is shown, and shouldTrackClassEnrollment starts
        // false.
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra(ARG_CONTRACT, JsonUtils.toJson(contractMenuItem));
        intent.putExtra(ARG_REGION, region);
        return intent;
    }

    /**
     * The contract details screen's name for {@link #createIntentForContract}.
     */
    public static Intent createIntent(Context context, CartPackage contractMenuItem, String region) {
        return createIntentForContract(context, contractMenuItem, region);
    }


    /**
     * The casts pick the Parcelable overload of putExtra for the appointment and enrollment.
     * restoreState reads all three booking objects back with getParcelable.
     */
    private static Intent putCommonExtras(
            Intent intent,
            ClassTypeObject classTypeObject,
            Appointment appointment,
            ClassSchedule enrollment,
            String region) {
        intent.putExtra(ARG_CLASS, classTypeObject);
        intent.putExtra(ARG_APPOINTMENT, (Parcelable) appointment);
        intent.putExtra(ARG_ENROLLMENT, (Parcelable) enrollment);
        intent.putExtra(ARG_REGION, region);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_checkout);
        Window window = getWindow();
        // Lets the window content draw edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        ComposeViewUtils.applyContent(findViewById(R.id.main_compose));

        // Forces the lazy checkout view model to be created during onCreate rather than on first
        // use.
        posCheckoutViewModel.getValue();

        // POSCache is rebuilt from the saved state bundle, so the cart and applied payments
        // survive recreation.
        this.posCache = POSCache.fromBundle(savedInstanceState);
        this.currencyFormatter = POSPaymentUtils.getCurrencyFormatter();
        locale = LocationMBOSettings.getLocale(CredentialsManager.getInstance(this).getLocaleName());
        credentialsManager = CredentialsManager.getInstance(this);
        dialogHelper = new DialogHelper(this);
        drawableHelper = new DrawableHelper();
        preferences = PreferenceManager.getDefaultSharedPreferences(POSCheckoutActivity.this);
        // Restore the arguments of the launching intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            restoreState(bundle);
        }

        // Then the state saved before the activity was recreated
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // The payment sheet and its configuration observer exist only when the Stripe sheet is
        // enabled. Google Pay gets its own setup below.
        if (CartPaymentHelper.isStripeSheetEnabled(idealPayEnabledUseCase.getValue().invoke(Unit.INSTANCE))) {
            paymentSheet = new PaymentSheet(this, this::onPaymentSheetResult);
            observePaymentConfiguration();
        }

        if (DevelopmentFlags.GOOGLEPAY.isEnabled()) {
            setupGooglePay();
        }

        // Only non-contract checkouts abandon their cart when the screen is destroyed.
        shouldTrackClassEnrollment = contractMenuItem == null;

        // Reuse the presenter retained across configuration changes
        final PosCheckoutPresenter existingPresenter = (PosCheckoutPresenter) getLastCustomNonConfigurationInstance();
        presenter = existingPresenter != null
                ? existingPresenter
                : new PosCheckoutPresenter(posViewModel.getValue());

        rootView = findViewById(android.R.id.content);
        // The header view is only looked up and filled when there is a class, appointment or
        // enrollment.
        if (hasBookingItem()) {
            bookAndBuyHeader = findViewById(R.id.book_and_buy_header);
            setupBookAndBuyHeader();
        }

        TopBarJvmKt.setTopBar((ComposeView) findViewById(R.id.toolbar_compose_view), getString(R.string.checkout), this::onCloseClicked, null, null);

        itemNameText = findViewById(R.id.text_name);
        quantityText = findViewById(R.id.text_quantity);
        miniContractSummary = findViewById(R.id.view_contract_summary);

        // Runs before any cart is loaded, so the name comes from the launch arguments. The
        // quantity stays hidden unless a restored cart says otherwise.
        updateItemSummary();

        //Observe the userViewModel for changes in family account
        setupHeaderAndObservers();
        setupPromoSection();
        setupGiftCardSection();
        bindCreditCardViews();

        addPaymentMethodButton = findViewById(R.id.text_button_add_payment_method);
        paymentMethodChange = findViewById(R.id.divider_change_payment_method);
        payNowTitle = findViewById(R.id.text_payment_method);
        selectPaymentsButton = findViewById(R.id.text_button_select_payment);
        totalsRowView = findViewById(R.id.view_totals_row);
        payNowAlert = findViewById(R.id.pay_now_info);
        payNowTaxInclusiveNotice = findViewById(R.id.pay_now_info_tax_message);
        checkoutButton = findViewById(R.id.button_submit_order);
        // A tap logs the click, submits the order, and for contract carts with the FTC screenshot
        // flag also captures the screen for upload.
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posCheckoutViewModel.getValue().trackCheckoutClicked(posCache.getCart(), region);
                onCheckoutSubmit();
                if (POSPaymentUtils.isContractCart(posCache.getCart()) && FlagsUtilsClassKt.isFtcScreenshotEnabled(CredentialsManager.getInstance(v.getContext()).getSession())) {
                    Logger.tag("FTCAuditLogs").info("captureScreenshotAndUpload called in QuickBookDialog");
                    captureScreenshotAndUpload();
                }
            }
        });

        // Dismissing the card-added dialog reloads the cart so the newly added card is sent with
        // the payments.
        cardAddedDialog = DialogFactory.createInfoDialog(getSupportFragmentManager(), CARD_ADDED_DIALOG_TAG, dialog -> {
            onCardAddedDismissed(dialog);

        });

        setupCartFailureDialog();

        // Any load error reported by the view model dismisses progress and shows a generic toast.
        posCheckoutViewModel.getValue().getLoadErrors().observe(this, error -> {
            onLoadError(error);
        });
    }

    private void onCardAddedDismissed(DialogInterface dialog) {
        reloadCart();
    }

    private void onLoadError(Unit unit) {
        dialogHelper.dismissProgress();
        Toast.makeText(this, R.string.error_call_not_move_forward, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only one booking object is shown, in this order of precedence: class, then appointment, then
     * enrollment.
     */
    private void setupBookAndBuyHeader() {
        bookAndBuyHeader.setVisibility(hasBookingItem() ? View.VISIBLE : View.GONE);
        bookAndBuyHeader.inflate();
        if (classTypeObject != null) {
            bookAndBuyHeader.initWithClass(classTypeObject);
        } else if (appointment != null) {
            bookAndBuyHeader.initWithAppointment(appointment);
        } else if (enrollment != null) {
            bookAndBuyHeader.initWithEnrollment(enrollment);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // shouldTrackClassEnrollment is false after onSaveInstanceState, so a rotation does not
        // abandon the cart; a real close of a non-contract checkout does.
        if (shouldTrackClassEnrollment) {
            logCheckoutEvent("deleted", region, null);
            presenter.abandonCart();
        }

        // showProgress checks dialogHelper for null, so any late callback after destruction won't
        // show a dialog.
        dialogHelper = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handle the back button
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The launch factories and onSaveInstanceState both write these keys, so this reads either
        // bundle.
        catalogItem = (CatalogItem) JsonUtils.fromJson(savedInstanceState.getString(ARG_SERVICE), new TypeToken<CatalogItem>() {}.getType());

        // The containsKey check is needed because getLong returns 0 for a missing key, and 0 would
        // wrongly make productId non-null.
        if (savedInstanceState.containsKey(ARG_PRODUCT_ID)) {
            productId = savedInstanceState.getLong(ARG_PRODUCT_ID);
        }

        packageMenuItem = (CatalogPackage) JsonUtils.fromJson(savedInstanceState.getString(ARG_PACKAGE), new TypeToken<CatalogPackage>() {}.getType());
        contractMenuItem = (CartPackage) JsonUtils.fromJson(savedInstanceState.getString(ARG_CONTRACT), new TypeToken<CartPackage>() {}.getType());
        classTypeObject = savedInstanceState.getParcelable(ARG_CLASS);
        appointment = savedInstanceState.getParcelable(ARG_APPOINTMENT);
        enrollment = savedInstanceState.getParcelable(ARG_ENROLLMENT);
        isRefreshing = savedInstanceState.getBoolean(UPLOADS_ONGOING_STATE_KEY, false);
        region = savedInstanceState.getString(ARG_REGION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is released here and re-registered in onResume, so it only calls back into
        // a resumed activity.
        presenter.release();
        dialogHelper.dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered before any branch below, so the checkout or load started here
        // can report back.
        registerPresenterCallbacks();

        // A payment sheet or Google Pay result has already submitted the checkout or ended the
        // attempt. Refreshing here would redraw over that, so this one resume is skipped.
        if (isWebPaymentProcessing) {
            // Reset the flag and return early to avoid calling refreshCheckout()
            isWebPaymentProcessing = false;
            return;
        }

        Logger.tag("Stripe_WebPayment_Logs").debug("onResume of POSCheckoutActivity called.");

        if (ongoingCheckout) {
            // "Please Wait" screen will be displayed while returning from 3rd party SDK
            dialogHelper.showProgress(R.string.one_moment_please);
        } else if (scaRedirectExeceuted) {
            scaRedirectExeceuted = false;
            isPaymentProcessing = true;
            dialogHelper.show();
            presenter.checkout(getScaReturnUrl());
        } else {
            refreshCheckout();
        }
    }

    /**
     * Builds the fixed return URI handed to presenter.checkout on every checkout attempt.
     */
    private String getScaReturnUrl() {
        return new Uri.Builder()
                .scheme("bma1927")
                .authority("lorrenor.bma")
                .appendPath("checkout")
                .appendPath("sca")
                .build()
                .toString();
    }

    private void registerPresenterCallbacks() {
        presenter.setCartListener(this);
        presenter.setPaymentConfigListener(this);
        presenter.setCheckoutListener(this);
        presenter.setPaymentMethodListener(this);
    }

    /**
     * There are three cases. A reload in flight only shows progress, and not while the card-added
     * dialog is up. No cart yet starts the chain loadPaymentConfig, then onPaymentConfigLoaded,
     * then onCartLoaded. An existing cart is simply redrawn.
     */
    private void refreshCheckout() {
        if (isRefreshing) {
            if (cardAddedDialog != null && !cardAddedDialog.isAdded()) {
                showProgress();
            }
        } else {
            if (posCache.getCart() == null) {
                showProgress();
                presenter.loadPaymentConfig();
            } else {
                trackCheckoutMetrics();
                refreshCartViews();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as the launch extras are used, so restoreState handles the saved bundle
        // and the intent alike.
        outState.putString(ARG_SERVICE, JsonUtils.toJson(catalogItem));
        if (productId != null) {
            outState.putLong(ARG_PRODUCT_ID, productId);
        }
        outState.putString(ARG_PACKAGE, JsonUtils.toJson(packageMenuItem));
        outState.putString(ARG_CONTRACT, JsonUtils.toJson(contractMenuItem));
        outState.putParcelable(ARG_CLASS, classTypeObject);
        outState.putParcelable(ARG_APPOINTMENT, appointment);
        outState.putParcelable(ARG_ENROLLMENT, enrollment);
        // POSCache is nested under its own key, and POSCache.fromBundle reads it back in onCreate.
        outState.putBundle(POSCache.BUNDLE_KEY, posCache.toBundle());
        outState.putBoolean(UPLOADS_ONGOING_STATE_KEY, isRefreshing);
        outState.putString(ARG_REGION, region);

        // The activity will be recreated after screen rotation which will lose shouldTrackClassEnrollment value.
        // Cancel cart only when user closes the activity instead of rotation
        shouldTrackClassEnrollment = false;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeps the presenter, with any request in flight, across configuration changes; onCreate
        // picks it up.
        return presenter;
    }

    @Override
    public void onPaymentConfigLoaded(PaymentConfiguration paymentConfiguration) {
        // The configuration and its payment methods are cached before the cart call, because
        // applyAccountCredit and the payment rows read them once the cart arrives.
        posCache.setPaymentConfiguration(paymentConfiguration);
        posCache.setPaymentMethods((ArrayList<PaymentMethod>) paymentConfiguration.getPaymentMethods());

        // If no cart exists, abandon any unassociated cart and add the items
        if (posCache.getCart() == null && contractMenuItem == null) {
            presenter.abandonAndAddItems(catalogItem, productId, packageMenuItem, enrollment, this);
        } else {
            presenter.reloadCart();
        }
    }

    @Override
    public void onCartLoaded(Cart cart) {
        // Service fees trigger breadcrumb logging when the fee feature is off or when the cart
        // total is below zero. These checks only log and never change the flow.
        if (cart.getServiceFees() != null && cart.getServiceFees().length > 0) {
            // When cart contains service fees but the feature is disabled
            if (!DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled()) {
                posCheckoutViewModel.getValue().logCartError(
                        cart,
                        region,
                        locale,
                        BreadCrumbErrorTypes.SERVICE_FEE_DISABLED);
            }

            // Validates if the cart total is negative
            if (cart.getTotals().getTotal() != null &&
                    cart.getTotals().getTotal().compareTo(BigDecimal.ZERO) < 0) {

                posCheckoutViewModel.getValue().logCartError(
                        cart,
                        region,
                        locale,
                        BreadCrumbErrorTypes.NEGATIVE_CART_TOTAL);
            }
        }

        posCheckoutViewModel.getValue().trackCartLoaded(cart, region, true);

        // Set amount to cart balance by default
        posCache.setCart(cart);
        // The amount starts as the full cart balance. applyAccountCredit may reset it to the cart
        // total.
        posCache.setAmount(new AmountWrapper(cart));

        // contractMenuItem is refreshed from the cart on every load, so the contract rows follow
        // what the server returned.
        contractMenuItem = POSPaymentUtils.getCartPackage(posCache.getCart());

        // Both calls can change state: the first applies stored credit to the payment state, and
        // the second stores a payment method on the contract.
        boolean isAccountCreditApplied = applyAccountCredit();
        boolean isContractPaymentMethodApplied = applyContractPaymentMethod();
        boolean shouldPromptContractSale = !isAccountCreditApplied && POSPaymentUtils.isPaymentPending(posCache.getCart());
        BigDecimal total = posCache.getCart().getTotals().getTotal();

        // The branches are tried in order. If no sale prompt is needed, the payment state is
        // cleared and payments re-sent. Next comes contract payment, then the discount warning for
        // a contract cart whose total is at most zero, with discounts and a selected method. Then
        // the zero-balance check for any other total at most zero. Only when none applies is the
        // screen redrawn. compareTo(ZERO) < 1 means at most zero: a total of 0.00 passes, 0.01
        // does not.
        if (!shouldPromptContractSale) {
            posCache
                    .getPaymentState()
                    .clear();
            reloadCartWithGiftCard();
            return;
        } else if (isContractPaymentMethodApplied) {
            proceedToContractPayment();
            return;
        } else if (POSPaymentUtils.isContractCart(posCache.getCart()) && total != null && total.compareTo(BigDecimal.ZERO) < 1 && cart.getDiscounts().length > 0 && posCache.getSelectedPaymentMethod() != null) {
            showConfirmContractDialog();
            return;
        } else if (total != null && total.compareTo(BigDecimal.ZERO) < 1 && posCache.getSelectedPaymentMethod() != null) {
            //noinspection Convert2MethodRef
            PaymentTracker.INSTANCE.checkZeroBalance(posCache.getCart(), value -> onCartSettled(value));
            return;
        }

        trackCheckoutMetrics();
        refreshCartViews();
    }

    /**
     * Only the first active metric is reported, in the order open checkout, change payment method,
     * add gift card, add promo code. Each is reported as a success.
     */
    private void trackCheckoutMetrics() {
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsTracker performanceMetrics = MetricsTracker.INSTANCE;
            if (performanceMetrics.isMetricActive(MetricsName.OPEN_CHECKOUT_REQUEST)) {
                presenter.trackCheckoutOpened(posCache, appointment != null, enrollment != null);
            } else if (performanceMetrics.isMetricActive(MetricsName.CHANGE_PAYMENT_METHOD)) {
                presenter.trackCheckoutResult(MetricsName.CHANGE_PAYMENT_METHOD, appointment != null, enrollment != null, true);
            } else if (performanceMetrics.isMetricActive(MetricsName.ADD_GC)) {
                presenter.trackCheckoutResult(MetricsName.ADD_GC, appointment != null, enrollment != null, true);
            } else if (performanceMetrics.isMetricActive(MetricsName.ADD_PROMO_CODE)) {
                presenter.trackCheckoutResult(MetricsName.ADD_PROMO_CODE, appointment != null, enrollment != null, true);
            }
        }
    }

    @Override
    public void onComplete() {
        // Cleared first, so a resume during the completion steps refreshes normally rather than
        // waiting on a payment.
        ongoingCheckout = false;

        // For contract carts with the screenshot flag, a known site and a contract, the earlier
        // uploaded screenshot is confirmed. It is keyed by site, package, end user, cart and the
        // order id of the checked-out cart.
        if (POSPaymentUtils.isContractCart(posCache.getCart()) && FlagsUtilsClassKt.isFtcScreenshotEnabled(CredentialsManager.getInstance(this).getSession()) && Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId() != null && contractMenuItem != null) {
            Logger.tag("FTCAuditLogs").info("confirmContractUpload called in QuickBookDialog");
            posCheckoutViewModel.getValue().confirmContractUpload(
                    Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId(),
                    contractMenuItem.getCatalogPackage().getId(),
                    posCache.getCart().getEndUser().getUser().getId(),
                    posCache.getCart().getId(),
                    presenter.getCheckedOutCart().getOrderId()
            );
        }

        // Cart has checked out. Log this event, and progress to next page.
        Map<String, String> params = new HashMap<>();
        params.put("clientID", String.valueOf(posCheckoutViewModel.getValue().getUser()));
        // UseAccountBalance records whether account credit is among the applied payment methods.
        if (posCache.getPaymentState() != null) {
            params.put("UseAccountBalance", String.valueOf(POSPaymentUtils.findAccountCredit(posCache.getPaymentState().getAppliedMethods()) != null));
        }
        logCheckoutEvent("completed", region, null);
        AnalyticsTracker.getInstance().trackEvent("CheckoutShoppingCartWithClient", params);

        dialogHelper.dismissProgress();
        // The view model's checkout state is cleared before the screen moves on to the success
        // dialog or finishes.
        posCheckoutViewModel.getValue().clearCheckout();
        if (completedPurchaseRunnable != null) {
            completedPurchaseRunnable.run();
        } else {
            completeCheckout();
        }
    }

    private void setPayNowFlag(boolean boolValue) {
        isPayNow = boolValue;
    }

    private void onAuthRetryClicked(String url, DialogInterface dialog, int which) {
        launchCustomTab(url);
    }

    private void onAuthCancelClicked(DialogInterface dialog, int which) {
        finishCheckoutCancelled();
    }

    /**
     * getErrorMessageRes returns 0 when it has no specific message for the error. In that case the
     * generic toast is shown instead of a snackbar.
     */
    @Override
    public void onPromoError(Exception error) {
        dialogHelper.dismissProgress();

        int errorResourceId = POSPaymentUtils.getErrorMessageRes(error);
        if (errorResourceId != 0) {
            Snackbar.make(rootView, errorResourceId, Snackbar.LENGTH_SHORT).addCallback(snackBarCallright).show();
        } else {
            Toast.makeText(this, R.string.error_call_not_move_forward, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCartError(Exception error) {
        // A failed cart load is tracked with a null cart, and the retry dialog is offered.
        posCheckoutViewModel.getValue().trackCartLoaded(null, region, false);
        dialogHelper.dismissProgress();
        cartFailureDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onError(Exception error) {
        logCheckoutEvent("failed", region, error.getMessage());
        dialogHelper.dismissProgress();
        // An authentication failure carries the URL to retry in a custom tab. Every other failure
        // gets the generic payment error dialog. ongoingCheckout is cleared either way.
        if (error instanceof PaymentAuthenticationFailure) {
            String redirectUrl = ((PaymentAuthenticationFailure) error).getAuthMessage();
            showPaymentAuthError(redirectUrl);
        } else {
            showCheckoutFailureDialog();
        }
        ongoingCheckout = false;
    }

    @Override
    public void onAuthenticationFailed() {
        finishCheckoutCancelled();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        onCartError(error);
    }

    /**
     * Shares the retry dialog with cart errors. Its retry reloads the payment configuration from
     * scratch.
     */
    @Override
    public void onPaymentConfigError(Exception e) {
        dialogHelper.dismissProgress();
        cartFailureDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onPaymentMethodError(Exception error) {
        dialogHelper.dismissProgress();
        // A ServerError with status 404 is reported as an invalid gift card number. Any non-server
        // error shows the generic toast.
        if (error instanceof ServerError) {
            // Invalid card number
            NetworkResponse response = ((ServerError) error).networkResponse;
            if (response != null && response.statusCode == 404) {
                String msg = getString(R.string.invalid_gift_card_error);
                Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).addCallback(snackBarCallright).show();
            }
        } else {
            Toast.makeText(this, R.string.error_call_not_move_forward, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthenticationRedirect(String redirectUrl) {
        // Set before the prompt, so a checkout finished after the web redirect shows the success
        // dialog. Continue opens the URL in a custom tab, and cancel closes the screen.
        isPaymentProcessing = true;
        new AlertDialogBuilder(this)
                .setMessage(R.string.msg_continue_payment_on_web_client)
                .setPositiveButton(R.string.continue_button, (dialog, which) -> onPaymentErrorRetry(redirectUrl, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelDismissed(dialog, which))
                .show();
    }

    /**
     * Finishes this activity with the cancelled quick book result code.
     */
    private void finishCheckoutCancelled() {
        // The standard checkout metric is closed so it doesn't stay open once the screen is gone.
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsTracker.INSTANCE.finishMetric(MetricsName.CHECKOUT_STANDARD);
        }
        setResult(RESULT_CANCEL_QUICK_BOOK);
        finish();
    }

    private void onPaymentErrorRetry(String url, DialogInterface dialog, int which) {
        launchCustomTab(url);
    }

    /**
     * Every successful cart change ends here. The cart is reloaded and comes back through
     * onCartLoaded, which redraws the screen.
     */
    @Override
    public void onSuccess() {
        showProgress();
        presenter.reloadCart();
    }

    @Override
    public void onCartChanged() {
        onSuccess();
    }

    /**
     * Applies the stored payment method for the whole cart total when a balance is due.
     */
    private boolean applyAccountCredit() {
        boolean wasApplied = false;
        // The stored payment method is found through the client id saved in default preferences.
        // It is applied only when money is still owed and the payment state allows account credit.
        // Example: a total of 40 with no card payment leaves 40 owed, so the method is applied for
        // the full 40.
        String clientId = preferences.getString(getString(R.string.preference_key_credential_client_id), null);
        PaymentMethod accountCredit = POSPaymentUtils.findStoredPaymentMethod(posCache.getSite(), posCache.getPaymentMethods(), clientId);

        if (getRemainingBalance().compareTo(BigDecimal.ZERO) > 0 && posCache.getPaymentState().canApplyAccountCredit() && accountCredit != null) {
            // Set amount to total and apply automatically
            posCache.setAmount(new AmountWrapper(getCartTotal()));
            posCache
                    .getPaymentState()
                    .applyMethod(accountCredit, getCartTotal());
            wasApplied = true;
        }

        return wasApplied;
    }

    private boolean applyContractPaymentMethod() {
        boolean wasApplied = false;
        String clientId = this.preferences.getString(getString(R.string.preference_key_credential_client_id), null);
        PaymentMethod accountCredit = POSPaymentUtils.findStoredPaymentMethod(posCache.getSite(), posCache.getPaymentMethods(), clientId);
        // Only fills in a contract that has no payment method yet, when the cart is a contract
        // cart and a stored method exists.
        if (contractMenuItem != null && accountCredit != null && contractMenuItem.getContractPaymentMethod() == null && POSPaymentUtils.isContractCart(posCache.getCart())) {
            contractMenuItem.setContractPaymentMethod(accountCredit);

            this.preferences.edit().putString(getString(R.string.preference_key_credential_client_id), contractMenuItem.getContractPaymentMethod().getUniqueIdentifier()).apply();
            wasApplied = true;
        }

        return wasApplied;
    }

    private boolean hasBookingItem() {
        // True when any booking object came with the launch. It decides the header, the success
        // runnable and a booking's first-name handling.
        return classTypeObject != null ||
                appointment != null ||
                enrollment != null;
    }

    private void bindCreditCardViews() {
        creditCardSection = findViewById(R.id.section_credit_card);
        creditCardAmountText = findViewById(R.id.text_credit_card_amount);
        creditCardText = findViewById(R.id.text_credit_card);
        // Every row starts with an unchecked radio icon. bindPaymentRow swaps it for a check once
        // a payment is applied.
        Drawable chevron = drawableHelper.getTintedDrawable(this,
                R.drawable.ic_fma_radio_button_unchecked, R.color.contentMinor);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                creditCardText, chevron, null, null, null);
    }

    private void setupGiftCardSection() {
        // A dialog restored after rotation is reused. The listener is set again in both cases
        // because the reference points at this activity instance.
        giftCardDialog = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag(GIFT_CARD_DIALOG_TAG);
        if (giftCardDialog == null) {
            giftCardDialog = (InputDialogFragment) new InputDialogFragment()
                    .setHintRes(R.string.dialog_gift_card_hint)
                    .setTitleRes(R.string.dialog_gift_card_title)
                    .setMessageRes(R.string.dialog_gift_card_message)
                    .setPositiveButtonRes(R.string.save)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setTag(GIFT_CARD_DIALOG_TAG);
        }

        BaseDialogFragment.OnClickListener<InputDialogFragment> positiveListener = this::onGiftCardEntered;
        giftCardDialog.setOnPositiveClickListener(positiveListener);

        giftCardButton = findViewById(R.id.text_gift_card);
        Drawable chevron = drawableHelper.getTintedDrawable(this,
                R.drawable.ic_fma_radio_button_unchecked, R.color.contentMinor);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                giftCardButton, chevron, null, null, null);
        giftCardButton.setOnClickListener(this::onGiftCardClicked);

        giftCardSection = findViewById(R.id.section_gift_card);
        giftCardAmountText = findViewById(R.id.text_gift_card_amount);
        giftCardRowText = findViewById(R.id.text_gift_card_name);
    }

    /**
     * Built like the gift card section: reuse a restored dialog, then re-attach the listener.
     */
    private void setupPromoSection() {
        promoCodeDialog = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag(PROMO_CODE_DIALOG_TAG);
        if (promoCodeDialog == null) {
            promoCodeDialog = (InputDialogFragment) new InputDialogFragment()
                    .setHintRes(R.string.dialog_promo_hint)
                    .setTitleRes(R.string.dialog_promo_title)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setMessageRes(R.string.dialog_promo_message)
                    .setPositiveButtonRes(R.string.save)
                    .setTag(PROMO_CODE_DIALOG_TAG);
        }

        BaseDialogFragment.OnClickListener<InputDialogFragment> positiveListener = this::onPromoCodeEntered;
        promoCodeDialog.setOnPositiveClickListener(positiveListener);

        promoButton = findViewById(R.id.text_promo);
        Drawable chevron = drawableHelper.getTintedDrawable(this,
                R.drawable.ic_fma_radio_button_unchecked, R.color.contentMinor);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                promoButton, chevron, null, null, null);
        promoButton.setOnClickListener(this::onPromoClicked);

        promoRow = findViewById(R.id.section_promo);
        promoAmountText = findViewById(R.id.text_promo_amount);
        promoRowText = findViewById(R.id.text_promo_code);

        // The applied-promo row shows a check icon, and tapping it removes the promo from the
        // cart.
        Drawable check = drawableHelper.getTintedDrawable(this,
                R.drawable.ic_fma_check_circle_outline, R.color.contentMinor);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                promoRowText, check, null, null, null);
        promoRow.setOnClickListener(this::onPromoRowClicked);
    }

    private void setupHeaderAndObservers() {
        // The user row is data-bound to UserViewModel with loading set to true until the view
        // model updates it.
        ActivityPosCheckoutBinding binding = ActivityPosCheckoutBinding.bind(findViewById(R.id.container_user_row));
        binding.setLifecycleOwner(this);
        binding.setIsLoading(Boolean.TRUE);

        binding.setViewModel(userViewModel.getValue());

        userViewModel.getValue().getOpenUserSelection().observe(this, this::openUserSelection);
        // The first-name LiveData is kept observed; completeCheckout later reads its current
        // value.
        userViewModel.getValue().getFirstName().observe(this, POSCheckoutActivity::ignoreValue);
        userViewModel.getValue().getUserState().observe(this, this::onUserChanged);
    }

    /** The user the purchase is for, as the "purchase for" row last showed it. */
    private IdentityUserId purchaseUserId;

    /**
     * Another user chosen in the user selection (a family member, or the owner again) gets a cart of
     * their own: the cart built so far is dropped, and the checkout starts over for them (at once
     * while on screen, else on resume).
     */
    private void onUserChanged(UserIdentityState user) {
        IdentityUserId previous = purchaseUserId;
        purchaseUserId = user == null ? null : user.getUserId();
        // The first emission only records the user. A repeat of the same user, a null, or no cart
        // yet leaves everything as it is. Example: the owner shown, then a family member picked
        // while a cart exists, drops the cart.
        if (previous == null || purchaseUserId == null || previous.equals(purchaseUserId) || posCache.getCart() == null) {
            return;
        }
        // An empty cache makes refreshCheckout see no cart and start again from the payment
        // configuration. When not resumed, onResume does that later.
        posCache = new POSCache((Cart) null);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            refreshCheckout();
        }
    }

    private void openUserSelection(Boolean unused) {
        Intent intent = new Intent(this, UserSelectionActivity.class);
        // The selection screen gets its title resource and a fixed "retail" region through extras.
        intent.putExtra("title_res_id", R.string.shopping_cart_select_users_title);
        intent.putExtra("region", "retail");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up_right, R.anim.slide_down_right);
    }

    private static void ignoreValue(String value) {
        // Intentionally empty: the first name is only observed, not displayed here
    }

    private void observePaymentConfiguration() {
        // Each configuration the view model emits opens the matching payment UI. The observer
        // follows this activity's lifecycle.
        posCheckoutViewModel.getValue().getStripeConfiguration().observe(this, configuration -> {
            launchStripeConfiguration(configuration);
        });
    }

    /**
     * The UI is chosen by configuration type: gateway opens the payment sheet, Google Pay the
     * launcher, and web pay the web payment screen. Any other type only dismisses progress.
     */
    private void launchStripeConfiguration(StripeConfiguration stripeConfiguration) {
        dialogHelper.dismissProgress();
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsTracker.INSTANCE.markMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_APM);
        }
        if (stripeConfiguration instanceof StripeConfiguration.StripeGatewayConfiguration) {
            paymentSheet.presentWithPaymentIntent(((StripeConfiguration.StripeGatewayConfiguration) stripeConfiguration).getStripeGatewayClientSecret(), ((StripeConfiguration.StripeGatewayConfiguration) stripeConfiguration).getStripeConfiguration());
        } else if (stripeConfiguration instanceof StripeConfiguration.GooglePayConfiguration) {
            googlePayLauncher.presentForPaymentIntent(((StripeConfiguration.GooglePayConfiguration) stripeConfiguration).getGooglePayClientSecret());
        } else if (stripeConfiguration instanceof StripeConfiguration.WebPayConfiguration) {
            String clientSecret = ((StripeConfiguration.WebPayConfiguration) stripeConfiguration).getClientSecret();
            String publishableKey = ((StripeConfiguration.WebPayConfiguration) stripeConfiguration).getPublishableKey();
            String paymentIntentId = ((StripeConfiguration.WebPayConfiguration) stripeConfiguration).getPaymentIntentId();

            launchStripeWebPayment(clientSecret, publishableKey, paymentIntentId);
        }
    }

    private void setupGooglePay() {
        // Google Pay is set up only when a publishable key is found. Stripe's PaymentConfiguration
        // is initialized with that key before the launcher is built, since the launcher uses it.
        StripeKeyManager stripeKeyManager = new StripeKeyManager(this);
        String googlePayKey = stripeKeyManager.findPublishableKey("GooglePay", "production");
        if (googlePayKey != null) {
            com.stripe.android.PaymentConfiguration.init(this, googlePayKey);
            googlePayLauncher = new GooglePayLauncher(this, posCheckoutViewModel.getValue().getGooglePayConfig(this), this::setPayNowFlag, this::onGooglePayResult);
            observePaymentConfiguration();
        }
    }

    private void onGooglePayResult(@NonNull GooglePayLauncher.Result result) {
        // using a flag to avoid onResume() to trigger scenario and instead we can check if the payment success or canceled
        isWebPaymentProcessing = true;
        String selected;
        // Only a completed payment submits the order, as already confirmed. Canceled and failed
        // results are just tagged for analytics.
        if (result instanceof GooglePayLauncher.Result.Completed) {
            // GooglePay completed successfully
            showProgress();
            submitCheckout(true);

            selected = "completed";
        } else if (result instanceof GooglePayLauncher.Result.Canceled) {
            selected = "canceled";

        } else {
            selected = "failed";
        }

        //tag the payment method selection to the analytics
        String buyRegion = region == null ? "" : region;
        AnalyticsEventsKt.trackFeatureTagged("Select third party payment method",
                buyRegion,
                "cart-checkout",
                "select", selected, Map.of(
                        AnalyticsParam.Key.SCREEN_NAME, PaymentMethodUIData.Companion.getPaymentMethodUIData(posCache.getSelectedMethod()).getBreadcrumbScreenName(),
                        AnalyticsConstants.ParamKey.INSTANCE.getIsContractPurchase(), POSPaymentUtils.isContractCart(posCache.getCart()),
                        AnalyticsConstants.ParamKey.INSTANCE.getPaymentMethodType(), posCache.getSelectedMethod(),
                        AnalyticsConstants.ParamKey.INSTANCE.getServiceFeeMap(), CartPaymentHelper.getCartDescriptor(posCache.getCart()),
                        AnalyticsConstants.ParamKey.INSTANCE.getCartPaymentFlag(), CartPaymentHelper.getCartUnits(posCache.getCart())
                )
        );
    }


    /**
     * Same handling as the Google Pay result, for the Stripe payment sheet.
     */
    private void onPaymentSheetResult(@NonNull PaymentSheetResult paymentSheetResult) {
        // using a flag to avoid onResume() to trigger scenario and instead we can check if the payment success or canceled
        isWebPaymentProcessing = true;
        String selected;
        if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            // SheetResult completed successfully
            showProgress();
            submitCheckout(true);

            selected = "completed";
        } else if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
            selected = "canceled";

        } else {
            selected = "failed";
        }

        //tag the payment method selection to the analytics
        String buyRegion = region == null ? "" : region;
        AnalyticsEventsKt.trackFeatureTagged("Select third party payment method",
                buyRegion,
                "cart-checkout",
                "select",
                selected, Map.of(
                        AnalyticsParam.Key.SCREEN_NAME, PaymentMethodUIData.Companion.getPaymentMethodUIData(posCache.getSelectedMethod()).getBreadcrumbScreenName(),
                        AnalyticsConstants.ParamKey.INSTANCE.getIsContractPurchase(), POSPaymentUtils.isContractCart(posCache.getCart()),
                        AnalyticsConstants.ParamKey.INSTANCE.getPaymentMethodType(), posCache.getSelectedMethod(),
                        AnalyticsConstants.ParamKey.INSTANCE.getServiceFeeMap(), CartPaymentHelper.getCartDescriptor(posCache.getCart()),
                        AnalyticsConstants.ParamKey.INSTANCE.getCartPaymentFlag(), CartPaymentHelper.getCartUnits(posCache.getCart())
                )
        );
    }

    /**
     * Only builds the dialog and its listener; createAddCardDialogAndShow shows it. It is rebuilt
     * on every refreshCartViews with the current contract flag.
     */
    private void showAddCardDialog() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        boolean isContractPurchase = contractMenuItem != null;
        addCardDialog = DialogFactory.createAddCardDialog(mFragmentManager, isContractPurchase, ADD_A_CARD_DIALOG_TAG);
        addCardDialog.setOnPositiveClickListener((dialog, view) -> onAddCardClicked(dialog, view));
    }

    private void showCheckoutFailureDialog() {
        // A dialog restored under the tag is reused, and it is not shown twice while already
        // visible.
        BaseDialogFragment checkoutFailureDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(CHECKOUT_FAILURE_DIALOG_TAG);

        if (checkoutFailureDialog == null) {
            checkoutFailureDialog = new BaseDialogFragment()
                    .setPositiveButtonRes(android.R.string.ok)
                    .setTitleRes(R.string.payment_error)
                    .setMessageRes(R.string.transaction_processing_error)
                    .setTag(CHECKOUT_FAILURE_DIALOG_TAG);
        }

        if (!checkoutFailureDialog.isVisible()) {
            checkoutFailureDialog.show(getSupportFragmentManager());
        }
    }

    private void showErrorDialog() {

        // The message comes from the current payment state. It is only used when no dialog with
        // this tag exists yet.
        String payment_error_Text = POSPaymentUtils.getPaymentErrorMessage(this, posCache.getPaymentState());

        errorDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG_TAG);

        if (errorDialog == null) {
            errorDialog = new BaseDialogFragment()
                    .setMessage(payment_error_Text)
                    .setPositiveButtonRes(android.R.string.ok)
                    .setTag(ERROR_DIALOG_TAG);
        }

        errorDialog.show(getSupportFragmentManager());
    }

    private void onCancelDismissed(final DialogInterface dialog, int which) {
        finishCheckoutCancelled();
    }

    private void setupCartFailureDialog() {
        createCartFailureDialog();
    }

    /**
     * A restored dialog is reused, and the retry listener is attached each time because it refers
     * to this activity.
     */
    private void createCartFailureDialog() {
        cartFailureDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(CART_FAILURE_DIALOG_TAG);
        if (cartFailureDialog == null) {
            cartFailureDialog = new BaseDialogFragment()
                    .setMessageRes(R.string.cart_error_message)
                    .setNegativeButtonRes(android.R.string.cancel)
                    .setPositiveButtonRes(R.string.retry)
                    .setIsCancelable(true)
                    .setTag(CART_FAILURE_DIALOG_TAG);
        }
        cartFailureDialog.setOnPositiveClickListener((dialog, view) -> onCartRetryClicked(dialog, view));
    }

    private void onCartRetryClicked(BaseDialogFragment dialog, View view) {
        // Retry restarts from the payment configuration. onPaymentConfigLoaded then decides
        // whether to add items or reload the cart.
        dialog.dismiss();
        dialogHelper.show();
        presenter.loadPaymentConfig();
    }

    private void showPaymentAuthError(String redirectUrl) {
        new AlertDialogBuilder(this)
                .setMessage(R.string.alert_payment_authentication_error_message)
                .setPositiveButton(R.string.retry, (dialog, which) -> onAuthRetryClicked(redirectUrl, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onAuthCancelClicked(dialog, which))
                .show();
    }

    private void showCancelledDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.show(new AlertActions.Cancelled(this
        ), null);
    }

    private void launchStripeWebPayment(String clientSecret, String publishableKey, String paymentIntentId) {
        // Set before launch, so the resume on return shows progress until onStripeWebResult
        // decides the outcome.
        ongoingCheckout = true;
        // Launch the Stripe Web Payment Activity with both params
        Intent intent = StripeWebViewActivity.Companion.createIntent(
                this,
                new StripeWebViewParams(
                        clientSecret,
                        publishableKey,
                        paymentIntentId,
                        posCache.getSelectedPaymentMethod().getName(),
                        POSPaymentUtils.isContractCart(posCache.getCart())
                )
        );

        onStripeWebPaymentResult.launch(intent);
    }

    private void onPromoRowClicked(View view) {
        showProgress();
        // Tapping the applied-promo row removes that promo. The presenter's success callback
        // reloads the cart.
        presenter.removeDiscount(POSPaymentUtils.getPromoItem(posCache.getCart()));
    }

    private void onPromoClicked(View view) {
        promoCodeDialog.show(getSupportFragmentManager());
    }

    private void onPromoCodeEntered(InputDialogFragment dialog, View view) {
        KeyboardUtils.hideKeyboard(view.getContext(), view);
        String code = dialog.getInputText();

        // Empty input just closes the dialog. Otherwise the promo metric is started before the
        // request; trackCheckoutMetrics reports it after the cart reloads.
        if (!TextUtils.isEmpty(code)) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsTracker.INSTANCE.startMetric(System.currentTimeMillis(), MetricsName.ADD_PROMO_CODE, null);
            }
            showProgress();
            presenter.applyPromoCode(code, posCache);
        }

        // The input listener is dropped before dismissal.
        dialog.setOnInputListener(null);
        dialog.dismiss();
    }

    private void onGiftCardClicked(View view) {
        giftCardDialog.show(getSupportFragmentManager());
    }

    private void onGiftCardEntered(InputDialogFragment dialog, View view) {
        String giftCard = dialog.getInputText();

        // Same flow as the promo code: empty input only closes the dialog, otherwise the gift card
        // is looked up and comes back through onPaymentMethodSelected.
        if (!TextUtils.isEmpty(giftCard)) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsTracker.INSTANCE.startMetric(System.currentTimeMillis(), MetricsName.ADD_GC, null);
            }
            showProgress();
            presenter.loadPaymentMethod(giftCard);
        }

        dialog.setOnInputListener(null);
        dialog.dismiss();
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, String giftCard) {
        // An invalid card, or a card with a balance of zero or less, is turned away with a
        // snackbar and nothing is stored.
        if (!POSPaymentUtils.isValidGiftCard(paymentMethod)) {
            dialogHelper.dismissProgress();
            Snackbar.make(rootView, getString(R.string.gift_card_not_valid), Snackbar.LENGTH_SHORT).addCallback(snackBarCallright).show();
            return;
        } else if (paymentMethod.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
            dialogHelper.dismissProgress();
            Snackbar.make(rootView, getString(R.string.no_gift_card_amount), Snackbar.LENGTH_SHORT).addCallback(snackBarCallright).show();
            return;
        }

        // Store the gift card for later reference.
        GiftCard oGiftCard = new GiftCard();
        oGiftCard.setName(currencyFormatter.format(paymentMethod.getBalance()) + " " + getString(R.string.gift_card));
        oGiftCard.setNumber(giftCard);
        oGiftCard.setAmount(CreditCardUtils.formatAmount(paymentMethod.getBalance()));
        oGiftCard.setBalance(CreditCardUtils.formatAmount(paymentMethod.getBalance()));
        oGiftCard.setSiteID(credentialsManager.getSiteId());
        oGiftCard.setBusinessName(((Application) getApplication()).getCurrentSite().getName());
        oGiftCard.setUserId(posCheckoutViewModel.getValue().getUser().getId());
        WorldRegionRepository.getInstance().saveGiftCard(oGiftCard);
        // Only an accepted card toggles the gift card payments and reloads; otherwise progress is
        // dismissed.
        boolean applied = posCache.tryApplyMethod(paymentMethod);
        if (applied) {
            applyGiftCardPayment();
        } else {
            dialogHelper.dismissProgress();
        }
    }

    private void onCartSettled(Boolean complete) {
        // The selected method is cleared before the zero-balance cart reloads.
        posCache.setSelectedMethod(null);
        onSuccess();
    }

    private Unit onCheckoutResult(Boolean success) {
        // Success reloads the cart. Failure dismisses progress and shows the generic toast.
        if (success) {
            onSuccess();
        } else {
            dialogHelper.dismissProgress();
            Toast.makeText(this, R.string.error_call_not_move_forward, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }

    protected void proceedToContractPayment() {
        // isRefreshing is set first so a resume during the add only shows progress. The package is
        // added for the selected identity user.
        isRefreshing = true;
        showProgress();
        presenter.addPackageToCart(contractMenuItem, getSelectedIdentityUserId.execute().getUserId());
    }

    private void applyCreditCardPayment() {
        // Toggling adds or removes account credit in the payment state. The payments are then
        // re-sent and the cart reloads.
        POSPaymentUtils.toggleAccountCredit(posCache.getPaymentMethods(), posCache.getPaymentState());
        reloadCartWithGiftCard();
    }

    private void applyGiftCardPayment() {
        POSPaymentUtils.toggleGiftCards(posCache.getPaymentMethods(), posCache.getPaymentState());
        reloadCartWithGiftCard();
    }

    /**
     * Update amount views using cart totals
     */
    public void updateTotals() {
        // Remaining balance is the cart total minus the amount applied by card. Example: a total
        // of 100 with 30 on the card shows 70.
        BigDecimal remaining = getRemainingBalance();

        BigDecimal subtotal = getSubtotal();
        BigDecimal tax = posCache.getCart().getTotals().getTax();
        BigDecimal promos = posCache.getCart().getTotals().getDiscount();
        PaymentMethod creditCard = POSPaymentUtils.findAccountCredit(posCache.getPaymentMethods());
        // If account credit has no applied amount in the payment state, it shows as zero.
        BigDecimal creditTotalAmount = posCache.getPaymentState().getAppliedAmount(creditCard) != null ? posCache.getPaymentState().getAppliedAmount(creditCard) : BigDecimal.ZERO;
        totalsRowView.setTotals(remaining, subtotal, tax, promos, creditTotalAmount, posCache.getCart().getTotalAppliedGiftCardBalance(), posCache.getSite());


        // Fee lists appear only with the fee feature on and at least one fee in the cart.
        // Otherwise both fee lists are hidden.
        if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled() && posCache.getCart().getServiceFees() != null && posCache.getCart().getServiceFees().length > 0) {
            updateServiceFees(posCache.getCart().getServiceFees());
        } else {
            // hide recyclerView when no service fee is shown
            totalsRowView.recyclerViewServiceFeeWithTax.setVisibility(View.GONE);
            totalsRowView.recyclerViewServiceFeeWithOutTax.setVisibility(View.GONE);
        }

        // The info icon shows for a contract cart that also holds one-time items.
        boolean hasContracts = contractMenuItem != null && CartItemUtil.hasOneTimeItems(posCache.getCart(), contractMenuItem);
        totalsRowView.setInfoIcon(hasContracts);

        // Skipped once while a payment status message from the web payment result is shown
        if (!isIdealPayWarningShown && CartPaymentHelper.isIdealEnabled(idealPayEnabledUseCase.getValue().invoke(Unit.INSTANCE))) {
            payNowTaxInclusiveNotice.setVisibility(View.GONE);
            updatePaymentFlowAlert();
            // Pay Now and WeChat Pay methods show the tax included notice
            if (posCache.getSelectedPaymentMethod() != null && (posCache.getSelectedPaymentMethod().isPayNow() || posCache.getSelectedPaymentMethod().isWeChatPAY())) {
                payNowTaxInclusiveNotice.setVisibility(View.VISIBLE);
                payNowTaxInclusiveNotice.setText(getString(R.string.ideal_pay_tax_included, FlagsUtilsClassKt.getPayNowTaxFlag().getValue(), getString(R.string.payment_method_wechat_pay)));
                payNowTaxInclusiveNotice.setTextColor(getResources().getColor(R.color.contentFontTint, null));
            }
        }

        // The flag lasts for a single update, so the status message gives way on the next redraw.
        isIdealPayWarningShown = false;

        if (contractMenuItem != null) {
            // The today's total dialog is only needed for contracts. Its message depends on the
            // cart when first built, and a restored dialog is reused.
            todaysTotalDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(TODAYS_TOTAL_DIALOG_TAG);
            if (todaysTotalDialog == null) {
                todaysTotalDialog = new BaseDialogFragment()
                        .setTag(TODAYS_TOTAL_DIALOG_TAG)
                        .setMessageRes(POSPaymentUtils.getTodaysTotalMessage(posCache.getCart()))
                        .setPositiveButtonRes(android.R.string.ok);
            }

            totalsRowView.getTodaysTotalLabel().setOnClickListener(this::onTodaysTotalClicked);
        }
    }

    private void onTodaysTotalClicked(View view) {
        todaysTotalDialog.show(getSupportFragmentManager());
    }

    private void updateServiceFees(ServiceFee[] serviceFees) {
        // The fees are split into two lists, and each list gets an adapter only when it is not
        // empty.
        Pair<List<ServiceFee>, List<ServiceFee>> splitFees = posCheckoutViewModel.getValue().splitServiceFees(List.of(serviceFees));

        // Set up service fees with tax
        boolean serviceFeeIsNotEmpty = !splitFees.getFirst().isEmpty();
        totalsRowView.recyclerViewServiceFeeWithTax.setVisibility(serviceFeeIsNotEmpty ? View.VISIBLE : View.GONE);
        if (serviceFeeIsNotEmpty) {
            totalsRowView.recyclerViewServiceFeeWithTax.setAdapter(
                    new ServiceFeeAdapter(
                            splitFees.getFirst(),
                            (fee) -> onServiceFeeClicked(fee)
                    )
            );
        }

        // Set up service fees without tax
        boolean isNotFeeWithoutTax = !splitFees.getSecond().isEmpty();
        totalsRowView.recyclerViewServiceFeeWithOutTax.setVisibility(isNotFeeWithoutTax ? View.VISIBLE : View.GONE);
        if (isNotFeeWithoutTax) {
            totalsRowView.recyclerViewServiceFeeWithOutTax.setAdapter(
                    new ServiceFeeAdapter(
                            splitFees.getSecond(),
                            (fee) -> onServiceFeeWithoutTaxClicked(fee)
                    )
            );
        }
    }

    private Unit onServiceFeeClicked(ServiceFee serviceFee) {
        // The info dialog opens only when the fee has both a description and an extended
        // description.
        if (serviceFee.getDescription() != null && serviceFee.getExtendedDescription() != null) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.show(new AlertActions.FeeInfo(
                    POSCheckoutActivity.this,
                    serviceFee.getDescription(),
                    serviceFee.getExtendedDescription()
            ), null);
        }

        return Unit.INSTANCE;
    }

    private Unit onServiceFeeWithoutTaxClicked(ServiceFee serviceFee) {
        // Same as the fee-with-tax handler, for fees without tax.
        if (serviceFee.getDescription() != null && serviceFee.getExtendedDescription() != null) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.show(new AlertActions.FeeInfo(
                    POSCheckoutActivity.this,
                    serviceFee.getDescription(),
                    serviceFee.getExtendedDescription()
            ), null);
        }

        return Unit.INSTANCE;
    }

    /**
     * Binds a payment row (account credit or gift card) with its amount and selection state.
     */
    private void bindPaymentRow(
            View row,
            TextView titleView,
            TextView amountView,
            @StringRes int titleRes,
            BigDecimal amount,
            boolean isSelected) {
        // A row shows when it has a balance or is selected. Example: a zero gift card balance with
        // nothing applied hides the gift card row.
        boolean hasBalance = amount.compareTo(BigDecimal.ZERO) > 0;
        String amountStr = currencyFormatter.format(amount);

        if (hasBalance || isSelected) {
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }

        String title = getString(titleRes);
        String selectString = getString(R.string.tap_to_select);
        // A selected row shows the tap prompt. An unselected row shows the available amount, such
        // as the formatted balance of its cards.
        String streamlineSectionText = isSelected
                ? selectString
                : getString(R.string.available_amount_message, amountStr);
        CharSequence titleText = DialogFactory.formatStyledText(
                this,
                title,
                streamlineSectionText,
                getResources().getDimensionPixelSize(R.dimen.textSizeMore),
                false,
                R.color.contentPrimary);

        titleView.setText(titleText);
        @DrawableRes int checkedIcon = R.drawable.ic_fma_check_circle_outline;
        @DrawableRes int uncheckedIcon = R.drawable.ic_fma_radio_button_unchecked;
        @DrawableRes int iconResId = isSelected ? checkedIcon : uncheckedIcon;
        @ColorRes int iconColor = isSelected ? R.color.contentPrimary : R.color.contentMinor;
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                titleView, drawableHelper.getTintedDrawable(this, iconResId, iconColor), null, null, null);

        // The amount, shown as a negative, appears only while the row's payment is applied.
        amountView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        amountView.setText(getString(R.string.minus_amount, amountStr));
    }

    /**
     * Shows or hides the {@link #payNowAlert} message
     */
    private void updatePaymentFlowAlert() {
        // With the payment alert link flag on, the HTML terms with tappable links replace the
        // usual pay-now text, whatever the balance.
        if (FlagsUtilsClassKt.isPaymentAlertLinkEnabled()) {
            payNowAlert.setVisibility(View.VISIBLE);
            payNowAlert.setMovementMethod(LinkMovementMethod.getInstance());
            payNowAlert.setLinkTextColor(getResources().getColor(R.color.link_text));
            Spanned spanned = Html.fromHtml(getString(R.string.payment_terms_html), Html.FROM_HTML_MODE_LEGACY);
            payNowAlert.setText(spanned);
            return;
        }

        // Without the flag, the alert shows only while money is owed. Its wording depends on
        // whether a pay-now method is selected.
        if (getRemainingBalance().compareTo(BigDecimal.ZERO) > 0) {
            payNowAlert.setVisibility(View.VISIBLE);
            payNowAlert.setText(PaymentTracker.INSTANCE.isPayNow(posCache) ? getString(R.string.pay_now_info_selected) : getString(R.string.pay_now_info));
        } else {
            payNowAlert.setVisibility(View.GONE);
        }
    }

    public void updatePaymentSection() {
        List<PaymentMethod> paymentMethods = posCache.getPaymentState().getSelectedMethods();
        PaymentTracker paymentTracker = PaymentTracker.INSTANCE;
        boolean paymentMethodsAvailable = paymentTracker.isPayNow(posCache);
        boolean isRemainingBalance = hasBalanceDue();
        boolean areAutoPayBalances = isRemainingBalance || hasAutopayPrice();
        PaymentMethod contractPaymentMethod = contractMenuItem != null ? contractMenuItem.getContractPaymentMethod() : null;
        // A contract's own payment method counts as selected even when the payment state has none.
        boolean hasSelected = !paymentMethods.isEmpty() || contractPaymentMethod != null;
        String paymentMethodName;

        // Add payment shows only when nothing is selected, something is owed now or by autopay,
        // and no pay-now method is set. Example: no method, 20 owed, no pay-now shows the button
        // and hides the change divider.
        addPaymentMethodButton.setVisibility(!hasSelected && areAutoPayBalances && !paymentMethodsAvailable ? View.VISIBLE : View.GONE);
        addPaymentMethodButton.setOnClickListener(this::onAddPaymentClicked);

        if (contractMenuItem != null) {
            paymentMethodChange.setVisibility(!hasSelected && !paymentMethodsAvailable ? View.GONE : View.VISIBLE);
        } else {
            paymentMethodChange.setVisibility((!hasSelected || !areAutoPayBalances) && (!paymentMethodsAvailable || !areAutoPayBalances) ? View.GONE : View.VISIBLE);
        }

        // Shows the name of the selected payment method
        if (paymentTracker.isPayNow(posCache)) {
            PaymentMethodUIData paymentMethodData = PaymentMethodUIData.Companion.getPaymentMethodUIData(posCache.getSelectedMethod());
            @DrawableRes int methodIcon = paymentMethodData.getIconResource();
            @StringRes int stringResMethodName = paymentMethodData.getMethodName();
            Drawable icon = AppCompatResources.getDrawable(POSCheckoutActivity.this, methodIcon);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    payNowTitle, icon, null, null, null);
            paymentMethodName = getString(stringResMethodName);
            payNowTitle.setText(paymentMethodName);
        } else if (contractPaymentMethod != null) {
            @DrawableRes int methodIcon = POSPaymentUtils.getCardIconRes(contractPaymentMethod);
            Drawable icon = POSPaymentUtils.getCardDrawable(methodIcon, POSCheckoutActivity.this);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    payNowTitle, icon, null, null, null);
            String lastFourDigits = contractPaymentMethod.getCardLastFour();
            paymentMethodName = getString(R.string.credit_card_ending_with, lastFourDigits);
            payNowTitle.setText(paymentMethodName);
        } else if (hasSelected && areAutoPayBalances) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.isCreditCard()) {
                    @DrawableRes int methodIcon = POSPaymentUtils.getCardIconRes(paymentMethod);
                    Drawable icon = POSPaymentUtils.getCardDrawable(methodIcon, POSCheckoutActivity.this);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            payNowTitle, icon, null, null, null);
                    String lastFourDigits = paymentMethod.getCardLastFour();
                    paymentMethodName = getString(R.string.credit_card_ending_with, lastFourDigits);
                    payNowTitle.setText(paymentMethodName);
                    break;
                }
            }
        }

        selectPaymentsButton.setOnClickListener(this::onSelectPaymentsClicked);

    }

    private void onSelectPaymentsClicked(View view) {
        // Request code 0 marks a return from the select payments screen, which onActivityResult
        // handles by adopting the returned cache.
        startActivityForResult(POSSelectPaymentsActivity.createIntent(this, posCache, isPayNow), 0);
    }

    private void onAddPaymentClicked(View view) {
        // tapping on add payment should send users to add payment method screen if they have no payment methods added
        // otherwise go to select payment screen to select from existing payment methods
        if (POSPaymentUtils.filterByType(posCache.getPaymentMethods(), "CreditCard").isEmpty() && !PaymentTracker.INSTANCE.isPaidInFull(posCache)) {
            startActivityForResult(AddPaymentCardActivity.createIntent(POSCheckoutActivity.this, posCache.getSite(), Boolean.FALSE), RESULT_ADD_PAYMENT_METHOD);
        } else {
            startActivityForResult(POSSelectPaymentsActivity.createIntent(this, posCache, isPayNow), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch matches on the result code alone. The chosen method type is resolved against
        // the cache, applied to the contract when allowed, and the cart reloaded.
        if (resultCode == RESULT_PAYMENT_METHOD) {
            final String paymentMethod = data.getStringExtra("paymentMethodType");
            if (paymentMethod != null) {
                POSCache cache = posCache;
                cache.setSelectedMethod(CartPaymentHelper.resolvePaymentMethod(paymentMethod, cache));
                posCheckoutViewModel.getValue().trackPaymentMethodType(posCache, paymentMethod);
                if (CartPaymentHelper.shouldApplyToContract() && contractMenuItem != null && POSPaymentUtils.isContractCart(posCache.getCart()) && posCache.getSelectedPaymentMethod() != null) {
                    contractMenuItem.setContractPaymentMethod(posCache.getSelectedPaymentMethod());
                }
            }

            reloadCart();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // Need to reload cart after selecting a different method
            Bundle extras = data.getExtras();
            // The select payments screen returns a whole POSCache, which replaces this one before
            // the reload.
            posCache = new POSCache(extras.getBundle(POSSelectPaymentsActivity.ARG_POS_CACHE));
            reloadCart();
        } else if (requestCode == RESULT_ADD_PAYMENT_METHOD && resultCode == RESULT_OK) {
            String json = data.getStringExtra(ADD_CARD_EXTRA);
            PaymentMethod paymentMethod = JsonUtils.parse(json, PaymentMethod.class);
            if (paymentMethod != null) {
                // A new card is applied and added to the payment state, and a contract cart adopts
                // it. The reload waits until the card-added dialog is dismissed, and isRefreshing
                // keeps resumes from loading meanwhile.
                posCache.tryApplyMethod(paymentMethod);
                posCache.getPaymentState().addMethod(paymentMethod);

                if (contractMenuItem != null && POSPaymentUtils.isContractCart(posCache.getCart())) {
                    contractMenuItem.setContractPaymentMethod(paymentMethod);
                }
                isRefreshing = true;
                cardAddedDialog.show(getSupportFragmentManager(), CARD_ADDED_DIALOG_TAG);
            }
        }
        // Runs after every result, including cancelled ones, and logs the current cart payments.
        posCheckoutViewModel.getValue().trackCartPayments(posCache.getCart(), posCache.getPaymentState().getPayments(), region);
    }

    protected void reloadCart() {
        isRefreshing = true;
        showProgress();
        // The cart and its payments are sent to the presenter. The presenter's success callback
        // brings the cart back through onCartLoaded.
        presenter.pay(posCache.getCart(), posCache.getPaymentState().getPayments());
    }

    protected void reloadCartWithGiftCard() {
        isRefreshing = true;
        showProgress();
        // The payments are applied for the current site's id. The callback then reloads the cart
        // through onSuccess.
        Integer siteId = Integer.valueOf(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        //noinspection Convert2MethodRef
        POSPaymentUtils.applyPayments(posCache.getCart(), posCache.getPaymentState().getPayments(), siteId, value -> onPaymentProcessed(value));
    }

    private void onPaymentProcessed(Boolean value) {
        onSuccess();
    }

    private void showProgress() {
        // The null check covers calls after onDestroy. The isShowing check avoids stacking
        // progress dialogs.
        if (dialogHelper != null && !dialogHelper.isShowing()) {
            dialogHelper.show();
        }
    }

    private void refreshCartViews() {
        // The reload is over, so resumes may load again and progress is dismissed before the rows
        // redraw.
        isRefreshing = false;
        dialogHelper.dismissProgress();

        updateTotalsPromo();
        updateGiftCardSection();
        updateCreditCardSection();
        updateItemSummary();

        // Shows the recurring service fees in the contract summary
        if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled() &&
                posCache.getCart() != null &&
                posCache.getSite() != null) {
            miniContractSummary.setContractRecurringSubText(posCache.getCart().getServiceFees(), posCache.getSite());
        }

        // The payment section is drawn before the totals, and updateTotals may then override the
        // alert and notice it affects.
        updatePaymentSection();
        updateTotals();

        // The add card dialog is rebuilt so the add-card status in submitCheckout can show it at
        // once.
        showAddCardDialog();

        if (!iSTracked) {
            posCheckoutViewModel.getValue().trackCartView(posCache.getCart(), region);
            iSTracked = true;
        }
    }


    private void updateItemSummary() {
        String itemNameString = getItemName();
        String quantityString = getQuantityText();

        // A null name leaves the previous text in place.
        if (itemNameString != null) {
            itemNameText.setText(itemNameString);
        }

        if (quantityString != null) {
            quantityText.setVisibility(View.VISIBLE);
            quantityText.setText(quantityString);
        } else {
            quantityText.setVisibility(View.GONE);
        }

        miniContractSummary.setVisibility(contractMenuItem != null ? View.VISIBLE : View.GONE);
        if (contractMenuItem != null) {
            miniContractSummary.setContractTemplate(contractMenuItem.getCatalogPackage().getContractTemplate(), contractMenuItem.getPricing().getAutopayPrice(), locale, posCache.getSite(), null);
        }
    }

    /**
     * The name is chosen in this order: contract, then catalog item, then package, then the first
     * cart line when only a product id is known.
     */
    private String getItemName() {
        String itemNameString;

        if (contractMenuItem != null) {
            itemNameString = contractMenuItem.getCatalogPackage().getName();
        } else if (catalogItem != null) {
            itemNameString = catalogItem.getName();
        } else if (packageMenuItem != null) {
            itemNameString = packageMenuItem.getName();
        } else if (productId != null && posCache.getCart() != null && posCache.getCart().getItems().length > 0) {
            itemNameString = posCache.getCart().getItems()[0].getItem().getName();
        } else {
            itemNameString = null;
        }
        return itemNameString;
    }

    private String getQuantityText() {
        // The quantity is read from the first cart line for non-contract carts. A quantity of 1
        // gives null, which hides the label; a quantity of 3 gives the formatted quantity string.
        int quantity = 1;
        if (contractMenuItem == null && posCache.getCart() != null && posCache.getCart().getItems().length > 0) {
            quantity = posCache.getCart().getItems()[0].getQuantity();
        }

        String quantityText = null;
        if (quantity != 1) {
            quantityText = getString(R.string.dynamic_quantity, quantity);
        }
        return quantityText;
    }

    private void updateTotalsPromo() {
        // Get first promo item if any
        CartDiscountItem promo = POSPaymentUtils.getPromoItem(posCache.getCart());
        // The code comes from the promo's "PromoCode" property. Without it the promo row hides and
        // the add promo button shows.
        String promoCode = promo != null ? (String) promo.getCatalogDiscountItem().getProperties().get("PromoCode") : null;
        boolean hasPromo = promoCode != null;
        promoRow.setVisibility(hasPromo ? View.VISIBLE : View.GONE);
        promoButton.setVisibility(hasPromo ? View.GONE : View.VISIBLE);

        if (hasPromo) {
            promoAmountText.setText(getString(R.string.minus_amount, currencyFormatter.format(getPromoDiscountTotal())));
            CharSequence promoText = DialogFactory.formatStyledText(this,
                    promoCode,
                    getString(R.string.tap_to_select),
                    12,
                    true,
                    R.color.contentPrimary
            );
            promoRowText.setText(promoText);
        }
    }

    /**
     * Adds up the item discounts whose discount id matches the promo. Example: two lines
     * discounted 5 and 2.50 by the promo show minus 7.50.
     */
    private BigDecimal getPromoDiscountTotal() {
        CartDiscountItem promo = POSPaymentUtils.getPromoItem(posCache.getCart());
        if (promo != null) {
            BigDecimal total = BigDecimal.ZERO;
            for (CartItem cartItem : posCache.getCart().getItems()) {
                for (CartItemDiscount itemDiscount : cartItem.getPricing().getDiscounts()) {
                    if (itemDiscount.getCartDiscountItemId().equals(promo.getId())) {
                        total = total.add(itemDiscount.getAmount());
                    }
                }
            }
            return total;
        }
        return BigDecimal.ZERO;
    }

    private void updateGiftCardSection() {
        // When the payment state hides gift cards, both the add button and the row disappear.
        boolean giftCardsHidden = posCache.getPaymentState().isGiftCardHidden();
        giftCardButton.setVisibility(giftCardsHidden ? View.GONE : View.VISIBLE);

        giftCardSection.setVisibility(giftCardsHidden ? View.GONE : View.VISIBLE);

        if (!giftCardsHidden) {
            boolean hasGiftCards = !POSPaymentUtils.getGiftCards(posCache.getPaymentState().getAppliedMethods()).isEmpty();
            // Display either the applied gift card total or the total credit available
            Cart cart = posCache.getCart();
            // The row shows the applied gift card balance when cards are applied. Otherwise it
            // shows the combined balance of all gift cards.
            BigDecimal giftCardTotal = hasGiftCards
                    ? cart.getTotalAppliedGiftCardBalance()
                    : POSPaymentUtils.getTotalBalance(posCache.getPaymentMethods(), "GiftCard");
            bindPaymentRow(giftCardSection, giftCardRowText, giftCardAmountText, R.string.dialog_gift_card_title, giftCardTotal, hasGiftCards);

            createGiftCardDialog();
            giftCardSection.setOnClickListener(this::onGiftCardRowClicked);
        }
    }

    private void onGiftCardRowClicked(View view) {
        // if no gift card is applied and the balance does not exceed the remaining total, ask for confirmation
        // else toggle the gift cards
        boolean hasGiftCards = !POSPaymentUtils.getGiftCards(posCache.getPaymentState().getAppliedMethods()).isEmpty();
        BigDecimal creditTotalAmount = POSPaymentUtils.getTotalBalance(posCache.getPaymentMethods(), "GiftCard");

        // Confirmation is asked only when no gift card is applied and the combined balance is no
        // more than what is owed. Example: 20 of gift cards against 50 owed asks first, while 80
        // applies at once. An applied card is toggled off directly.
        if (!hasGiftCards && creditTotalAmount.compareTo(getRemainingBalance()) <= 0) {
            createGiftCardDialog();
            giftCardConfirmationDialog.show(getSupportFragmentManager());
        } else {
            applyGiftCardPayment();
        }
    }

    private void createGiftCardDialog() {
        // A fresh confirm dialog is created on each call, and confirming applies the gift cards.
        giftCardConfirmationDialog = DialogFactory.createConfirmDialog(
                getSupportFragmentManager(), GIFT_CARD_CONFIRMATION_DIALOG_TAG,
                R.string.dialog_gift_card_confirmation_message,
                new BaseDialogFragment.OnClickListener<BaseDialogFragment>() {
                    @Override
                    public void onClick(BaseDialogFragment dialog, View view) {
                        dialog.dismiss();
                        applyGiftCardPayment();
                    }
                });
    }

    private void updateCreditCardSection() {
        // A cart paid in full hides the credit card row, and nothing more is drawn.
        boolean checkoutIsFree = PaymentTracker.INSTANCE.isPaidInFull(posCache);
        creditCardSection.setVisibility(checkoutIsFree ? View.GONE : View.VISIBLE);

        if (checkoutIsFree) {
            return;
        }

        PaymentMethod creditCard = POSPaymentUtils.findAccountCredit(posCache.getPaymentMethods());
        boolean checkoutIsFreePaidByCard = POSPaymentUtils.findAccountCredit(posCache.getPaymentState().getAppliedMethods()) != null;
        BigDecimal accountCreditAmount = creditCard != null ? creditCard.getBalance() : BigDecimal.ZERO;
        // The row shows the applied account credit amount when credit is applied, else the
        // credit's balance, or zero when there is no credit.
        BigDecimal creditTotalAmount = checkoutIsFreePaidByCard ? posCache.getPaymentState().getAppliedAmount(creditCard) : accountCreditAmount;
        bindPaymentRow(creditCardSection, creditCardText, creditCardAmountText, R.string.credit_card, creditTotalAmount, checkoutIsFreePaidByCard);

        createAccountCreditDialog();
        creditCardSection.setOnClickListener(this::onCreditCardRowClicked);
    }

    private void onCreditCardRowClicked(View view) {
        PaymentMethod creditCard = POSPaymentUtils.findAccountCredit(posCache.getPaymentState().getAppliedMethods());
        POSPaymentUtils.findAccountCredit(posCache.getPaymentMethods());

        // Applying credit needs confirmation first, but removing applied credit toggles it at
        // once.
        if (creditCard == null) {
            createAccountCreditDialog();
            accountCreditConfirmationDialog.show(getSupportFragmentManager());
        } else {
            applyCreditCardPayment();
        }
    }

    private void createAccountCreditDialog() {
        // Same shape as the gift card confirmation, for account credit.
        accountCreditConfirmationDialog = DialogFactory.createConfirmDialog(
                getSupportFragmentManager(),
                ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG,
                R.string.dialog_account_credit_confirmation_message,
                new BaseDialogFragment.OnClickListener<BaseDialogFragment>() {
                    @Override
                    public void onClick(BaseDialogFragment dialog, View view) {
                        dialog.dismiss();
                        applyCreditCardPayment();
                    }
                });
    }

    private void showConfirmContractDialog() {
        CustomAlertDialog customAlertDialogConfirm = new CustomAlertDialog();
        customAlertDialogConfirm.show(new AlertActions.DiscountWarning(POSCheckoutActivity.this
        ), this::onDiscountWarningConfirmed);
    }

    private Unit onDiscountWarningConfirmed() {
        // Progress shows while the discounted cart is confirmed for the selected user.
        // onCheckoutResult reloads or reports the error.
        dialogHelper.show();
        posCheckoutViewModel.getValue().confirmDiscountedCart(posCache.getCart(), getSelectedIdentityUserId.execute().getUserId(), this::onCheckoutResult);
        return Unit.INSTANCE;
    }

    private BigDecimal getRemainingBalance() {
        // Subtracts only the card-applied amount, so gift cards and promos must already be in the
        // cart total.
        BigDecimal creditTotal = POSPaymentUtils.getAppliedAmount(posCache.getCart(), "CreditCard", true);
        return getCartTotal().subtract(creditTotal);
    }

    private BigDecimal getSubtotal() {
        return posCache.getCart().getTotals().getSub();
    }

    private BigDecimal getCartTotal() {
        return posCache.getCart().getTotals().getTotal();
    }

    private boolean hasAutopayPrice() {
        // Only a contract with an autopay price above zero counts.
        return contractMenuItem != null && contractMenuItem.getPricing().getAutopayPrice().compareTo(BigDecimal.ZERO) > 0;
    }

    private boolean hasBalanceDue() {
        return getRemainingBalance().compareTo(BigDecimal.ZERO) > 0;
    }

    private void completeCheckout() {
        Intent intent = new Intent();
        String itemName = null;
        // This name order, catalog item then package then contract, differs from getItemName,
        // which puts the contract first.
        if (this.catalogItem != null) {
            itemName = this.catalogItem.getName();
        } else if (packageMenuItem != null) {
            itemName = packageMenuItem.getName();
        } else if (contractMenuItem != null) {
            itemName = contractMenuItem.getCatalogPackage().getName();
        }

        String userFirstName = null;
        // The first name is only passed on when the purchase is not tied to an appointment or
        // enrollment.
        if (appointment == null && enrollment == null) {
            userFirstName = userViewModel.getValue().getFirstName().getValue();
        }

        // After a redirect or SCA retry, a success dialog shows and its dismissal finishes with
        // RESULT_FINISH_QUICK_BOOK. Otherwise the screen finishes at once with the item name and
        // first name as extras.
        if (isPaymentProcessing) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsTracker.INSTANCE.finishMetric(MetricsName.CHECKOUT_STANDARD);
            }
            DialogFactory.createSuccessDialog(
                    this,
                    getSupportFragmentManager(),
                    IconMessageDialog.class.getSimpleName(),
                    this::finishWithResultCode, itemName, userFirstName
            ).show(getSupportFragmentManager(), IconMessageDialog.class.getName());
        } else {
            intent.putExtra(ARG_PRODUCT_NAME, itemName);
            intent.putExtra(ARG_USER_FIRST_NAME, userFirstName);
            setResult(RESULT_FINISH_QUICK_BOOK, intent);
            finish();
        }
    }

    private void logCheckoutEvent(String action, String region, String error) {
        // A null region becomes an empty source, and the event carries the user id, the cart and
        // the locale.
        String source = region == null ? "" : region;
        AnalyticsEventsKt.trackCart("Cart", source, action, posCheckoutViewModel.getValue().getUser().getId(), posCache.getCart(), locale, error);
    }

    private void launchCustomTab(String url) {
        Intent intent = SCACustomTabActivity.createIntent(this, url);
        // Any return from the tab sets scaRedirectExeceuted, which onResume acts on.
        onContractSignActivityResult.launch(intent);
    }

    private void captureScreenshotAndUpload() {
        String siteId = Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId();
        // Without a site, contract, root view or user there is nothing to key the upload on, so
        // the capture is skipped.
        if (siteId == null || contractMenuItem == null || rootView == null || posCheckoutViewModel.getValue().getUser() == null) {
            return;
        }

        try {
            posCheckoutViewModel.getValue().logFtcBreadcrumb(
                    FTCBreadCrumbStatus.STARTED,
                    posCheckoutViewModel.getValue().getUser().getId(),
                    posCache.getCart().getId(),
                    contractMenuItem.getCatalogPackage().getId(),
                    siteId,
                    null
            );

            // The capture takes the root view together with the scroll view, toolbar and submit
            // button layout. The bitmap it produces goes to uploadScreenshot.
            ScreenshotUtil.INSTANCE.capture(
                    rootView,
                    (ScrollView) findViewById(R.id.scroll_view),
                    findViewById(R.id.toolbar_compose_view),
                    findViewById(R.id.layout_button_submit_order),
                    bitmap -> uploadScreenshot(siteId, bitmap));
        } catch (Exception e) {
            // Only exceptions thrown while starting the capture reach this handler. They are
            // logged as a failed breadcrumb and an error line.
            posCheckoutViewModel.getValue().logFtcBreadcrumb(
                    FTCBreadCrumbStatus.FAILED,
                    posCheckoutViewModel.getValue().getUser().getId(),
                    posCache.getCart().getId(),
                    contractMenuItem.getCatalogPackage().getId(),
                    siteId,
                    e
            );
            Logger.tag("FTCAuditLogs").error("error in captureScreenshotAndUpload function + %s", e.getMessage());
        }
    }

    /**
     * Uploads the screenshot to the FTCContractScreenshotManager.
     *
     * @param siteId the ID of the site
     * @param it     the bitmap object to upload
     * @return Unit
     */
    private Unit uploadScreenshot(String siteId, Bitmap it) {
        Logger.tag("FTCAuditLogs").info("uploadFtcScreenshot called in QuickBookDialog");
        FTCContractScreenshotManager ftcContractScreenshotManager = ftcScreenshotManager.getValue();
        ftcContractScreenshotManager.uploadScreenshot(
                it,
                POSCheckoutActivity.this,
                siteId,
                String.valueOf(contractMenuItem.getCatalogPackage().getId()),
                posCache.getCart().getId(),
                String.valueOf(posCheckoutViewModel.getValue().getUser().getId()),
                FTCScreenShotSource.CART_SCREEN
        );

        // The completed breadcrumb is logged as soon as uploadScreenshot returns.
        posCheckoutViewModel.getValue().logFtcBreadcrumb(
                FTCBreadCrumbStatus.COMPLETED,
                posCheckoutViewModel.getValue().getUser().getId(),
                posCache.getCart().getId(),
                contractMenuItem.getCatalogPackage().getId(),
                siteId,
                null
        );

        return Unit.INSTANCE;
    }

    private Unit onCloseClicked() {
        finish();
        return Unit.INSTANCE;
    }

    protected void onCheckoutSubmit() {
        submitCheckout(false);
    }

    protected void submitCheckout(boolean paymentConfirmed) {
        // A confirmed payment forces status 0 and skips the cart status lookup. Example: a
        // completed Google Pay result leads through status 0 to presenter.checkout.
        int paymentStatus = paymentConfirmed ? 0 : POSPaymentUtils.getCheckoutStatus(posCache.getCart());
        // Status 7 is tagged as a third-party method selection, and every other status is logged
        // as a "started" cart event.
        if (paymentStatus != 7) {
            logCheckoutEvent("started", region, null);
        } else {
            String buyRegion = region == null ? "" : region;
            AnalyticsEventsKt.trackFeatureTagged("Select third party payment method",
                    buyRegion,
                    "cart-checkout",
                    "select", "started", Map.of(AnalyticsParam.Key.SCREEN_NAME, PaymentMethodUIData.Companion.getPaymentMethodUIData(posCache.getSelectedMethod()).getBreadcrumbScreenName(),
                            AnalyticsConstants.ParamKey.INSTANCE.getIsContractPurchase(), POSPaymentUtils.isContractCart(posCache.getCart()),
                            AnalyticsConstants.ParamKey.INSTANCE.getPaymentMethodType(), posCache.getSelectedMethod(),
                            AnalyticsConstants.ParamKey.INSTANCE.getServiceFeeMap(), CartPaymentHelper.getCartDescriptor(posCache.getCart()),
                            AnalyticsConstants.ParamKey.INSTANCE.getCartPaymentFlag(), CartPaymentHelper.getCartUnits(posCache.getCart())
                    )
            );
        }

        switch (paymentStatus) {
            case 0:
                showProgress();
                if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                    presenter.trackCheckoutStarted(appointment != null, enrollment != null);
                }

                // Explicitly trigger the 'show success' screen
                if (hasBookingItem()) {
                    completedPurchaseRunnable = this::completeCheckout;
                }

                presenter.checkout(getScaReturnUrl());
                break;
            case 1:
                showErrorDialog();
                break;
            case 4:
            case 6:
                createAddCardDialogAndShow();
                break;
            // Starts the view model's payment flow for the selected user and method. Its
            // configuration reaches launchStripeConfiguration through the observer.
            case 7:
                if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                    MetricsTracker.INSTANCE.startMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_APM, null);
                }
                showProgress();
                posCheckoutViewModel.getValue().startPaymentFlow(this, getSelectedIdentityUserId.execute().getUserId(), posCache.getSelectedMethod(), posCache.getCart(), userViewModel.getValue());
                break;
            // Any other status does nothing beyond the analytics above.
            default:
                // no-op
        }
    }

    private void finishWithResultCode(DialogInterface dialog) {
        setResult(RESULT_FINISH_QUICK_BOOK);
        finish();
    }


    private void createAddCardDialogAndShow() {
        // Rebuilds the dialog with the current contract flag before showing it.
        showAddCardDialog();
        addCardDialog.show(getSupportFragmentManager());
    }


    private void onAddCardClicked(BaseDialogFragment dialog, View view) {
        // Opens the add card screen. Its result is handled in the RESULT_ADD_PAYMENT_METHOD branch
        // of onActivityResult.
        startActivityForResult(AddPaymentCardActivity.createIntent(POSCheckoutActivity.this, posCache.getSite(), Boolean.FALSE), RESULT_ADD_PAYMENT_METHOD);
        dialog.dismiss();
    }

}
