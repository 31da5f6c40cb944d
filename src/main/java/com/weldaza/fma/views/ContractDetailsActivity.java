/*
 * Shows a contract package's description, start date, pricing totals and line items, and takes the
 * user on to terms, signature and checkout. On a first launch it decodes the catalog package from
 * the intent and binds it with catalog prices only. It then abandons any existing cart, loads the
 * payment configuration and adds the package to a new cart, binding again with the cart's prices.
 * When state is restored, the cart, catalog and payment configuration come from the bundle
 * instead. Submitting chains three launchers (terms when contract text is configured, then
 * signature, then checkout), and the checkout result becomes this activity's result.
 */
package com.weldaza.fma.views;

import app.databinding.ContractSummaryBinding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.view.WindowCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.compose.utils.ComposeViewUtils;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.CalendarUtils;
import com.weldaza.fma.util.DialogFactory;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment;
import com.weldaza.fma.views.listrow.SimplePricingListRowView;
import com.weldaza.fma.views.widgets.FinePrintGenerator;
import com.weldaza.fma.views.widgets.FinePrintInput;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.pos.AddPackageToCartRequest;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem;
import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.mindbodyonline.android.api.sales.model.pos.catalog.ItemMetadataTemplate;
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import com.mindbodyonline.connect.utils.time.FastDateFormat;
import com.mindbodyonline.domain.pos.util.CartItemUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

import dialog.BaseDialogFragment;

import org.koin.java.KoinJavaComponent;

import errors.MemberProfile;

import json.JsonUtils;

import encoding.Base64Utils;

import sales.SalesApi;

import templates.TemplateUtils;

import logging.Logger;

import audit.AuditLogs;

import credentials.CredentialsManager;

import app.analytics.AnalyticsEventsKt;

public class ContractDetailsActivity extends BmaAppCompatActivity {

    private static final String REGION = "REGION";

    /**
     * Holds the Base64 JSON catalog package in the launching intent, but the cart package in saved
     * instance state.
     */
    private static final String BUNDLE_KEY_CONTRACT = "BUNDLE_KEY_CONTRACT";
    private static final String BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE = "BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE";
    private static final String SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION = "SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION";
    private static final String TODAYS_TOTAL_DIALOG_TAG = "TODAYS_TOTAL_DIALOG_TAG";

    // Whether onDestroy should abandon the cart; cleared once the instance state is saved
    private boolean cartAbandonable;

    /**
     * Built lazily by getProgressDialog. The error listener and the start-date callbacks read this
     * field directly, and they run only after startCartInitialization or onStartDateClicked has
     * created it.
     */
    private DialogHelper progressDialog;
    /**
     * Null until a cart is created or restored; submit and start-date taps are ignored while it is
     * null.
     */
    private CartPackage cartPackage;
    private CatalogPackage catalogPackage;
    /**
     * Null on the first bind of a new launch; set once the configuration request succeeds, or
     * restored from saved state.
     */
    private PaymentConfiguration paymentConfiguration;

    private View descriptionContainer;
    private TextView descriptionView;
    private TextView startDateView;
    private View startDateRow;
    private MiniContractSummaryView contractSummaryView;
    private ViewGroup itemsContainer;
    private View submitButton;
    private TotalsRowView totalsRowView;

    private TextView todaysTotalView;
    private BaseDialogFragment todaysTotalDialog;

    /**
     * The launchers are registered in the constructor because registerForActivityResult must be
     * called before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> checkoutLauncher;

    /**
     * Stays empty unless the intent or the saved state supplies a region.
     */
    private String region = "";
    private final ActivityResultLauncher<Intent> signatureLauncher;
    private final ActivityResultLauncher<Intent> termsLauncher;

    public ContractDetailsActivity() {
        checkoutLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCheckoutResult);
        signatureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onSignatureResult);
        termsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onTermsResult
        );
    }

    /**
     * Shared by every request in the cart setup and start-date flows; it always dismisses the
     * progress dialog before showing an error.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismissProgress();
            // Picks the first source that has text: the Volley message with its cause, else the
            // detail parsed from the network response, else a generic error with only the stack
            // trace.
            if (error.getMessage() != null) {
                progressDialog.showErrorWithTitle(error.getMessage(), error.getCause());
            } else if (error.networkResponse != null) {
                progressDialog.showErrorWithTitle(MemberProfile.fromError(error).getDetail(),
                        error.fillInStackTrace());
            } else {
                progressDialog.showError(error.fillInStackTrace());
            }
        }
    };

    /**
     * Built at field initialisation with this activity; it produces the renewal text, prorate date
     * text and fine-print HTML used in bindContract.
     */
    private final FinePrintGenerator finePrintGenerator = new FinePrintGenerator(this);

    /**
     * Koin lazy injection: the user-id and screenshot services are resolved on the first getValue
     * call, not when the activity is constructed.
     */
    private final Lazy<GetCurrentUserId> sessionIdProvider = KoinJavaComponent.inject(GetCurrentUserId.class);
    private final Lazy<FTCContractScreenshotManager> screenshotManager = KoinJavaComponent.inject(FTCContractScreenshotManager.class);


    /**
     * Creates an intent which will open the contract details activity
     *
     * @param context        context to create the intent with
     * @param catalogPackage catalog package holding the contract
     * @param region         region passed on to analytics and checkout
     * @return intent for this activity
     */
    public static Intent createIntent(Context context, CatalogPackage catalogPackage, String region) {
        Intent intent = new Intent(context, ContractDetailsActivity.class);
        // The package is turned into JSON and then Base64 as one string extra; onCreate decodes it
        // in the reverse order.
        intent.putExtra(BUNDLE_KEY_CONTRACT, Base64Utils.encode(JsonUtils.toJson(catalogPackage)));
        intent.putExtra(REGION, region);
        return intent;
    }

    /**
     * Get the dialog helper object, and lazy instantiates if it does not exist
     *
     * @return dialog helper
     */
    public DialogHelper getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DialogHelper(this);
        }
        return progressDialog;
    }

    /**
     * Sets the current cart package and populate view.
     *
     * @param cartPackage    cart package
     * @param catalogPackage catalog package
     */
    public void bindContract(CartPackage cartPackage, CatalogPackage catalogPackage) {
        // cartPackage may be null before the cart exists, but catalogPackage must be non-null
        // because its template, name and items are read below.
        this.cartPackage = cartPackage;
        this.catalogPackage = catalogPackage;

        final Locale locale = LocationMBOSettings.getLocale(CredentialsManager.from(this).getLocaleName());

        BigDecimal today;
        BigDecimal items;
        BigDecimal taxTotal;
        BigDecimal savings;

        // With a cart, today's price is the cart's purchasing price and the items total is its
        // asking price; without one, the catalog's discount and base prices are used.
        if (cartPackage != null) {
            today = cartPackage.getPricing().getPurchasingPrice();
        } else {
            today = catalogPackage.getPricing().getDiscountPrice();
        }

        if (cartPackage != null) {
            items = cartPackage.getPricing().getAskingPrice();
        } else {
            items = catalogPackage.getPricing().getBasePrice();
        }

        // Tax is known only once a cart exists; the catalog-only view shows zero tax.
        if (cartPackage != null) {
            taxTotal = cartPackage.getPricing().getTax();
        } else {
            taxTotal = BigDecimal.ZERO;
        }

        // For example, items 100 and today 80 give savings of 20, and a null today counts as zero.
        if (items != null) {
            savings = items.subtract(today != null ? today : BigDecimal.ZERO);
        } else {
            savings = BigDecimal.ZERO;
        }

        // With a cart, the computed savings are replaced by the cart's own discount. Without one,
        // a negative result is raised to zero, so items 80 and today 100 give 0 rather than -20.
        if (cartPackage != null) {
            savings = cartPackage.getPricing().getDiscount();
        } else {
            if (savings.compareTo(BigDecimal.ZERO) <= 0) {
                savings = BigDecimal.ZERO;
            }
        }

        // A package without a contract template skips the description, start date and summary
        // sections entirely.
        ContractItemMetadataTemplate template = catalogPackage.getContractTemplate();
        if (template != null) {
            String description = template.getDescription();
            // Falls back to the package name; if both are empty, the description and its container
            // are hidden.
            if (TextUtils.isEmpty(description)) {
                description = catalogPackage.getName();
            }
            descriptionView.setText(description);
            descriptionContainer.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

            String startDateMessage = "";
            String contractAbbreviation = null;

            final BigDecimal autoPayPrice = cartPackage == null
                    ? catalogPackage.getPricing().getAutopayPrice()
                    : cartPackage.getPricing().getAutopayPrice();

            // With the flag on, the renewal and prorate texts come from the fine-print generator.
            // Tax-exclusive wording needs both positive tax and a configuration that is not
            // tax-inclusive; without a configuration it is always false.
            if (FlagsUtilsClassKt.isClickToCancelFtcAvailable()) {
                contractAbbreviation = finePrintGenerator.renewalText(template);
                startDateMessage = finePrintGenerator.formatProrateDate(template);
                if (paymentConfiguration != null) {
                    final boolean taxExclusivePricing = taxTotal.compareTo(BigDecimal.ZERO) > 0
                            && !paymentConfiguration.isTaxInclusivePricing();
                    showTodaysTotalNote(autoPayPrice, template, taxExclusivePricing);
                } else {
                    showTodaysTotalNote(autoPayPrice, template, Boolean.FALSE);
                }
            } else {
                // With the flag off, the prorate date wins over the start date and is shown as
                // MM/dd/yyyy; if both are null the message stays empty.
                Date startDate = template.getProrateDate();
                if (startDate == null) {
                    startDate = template.getStartDate();
                }
                if (startDate != null) {
                    startDateMessage = FastDateFormat.getInstance("MM/dd/yyyy").format(startDate);
                }
            }

            contractSummaryView.setContractTemplate(template, autoPayPrice, locale, paymentConfiguration, contractAbbreviation);
            startDateView.setText(getString(R.string.start_date_mask, startDateMessage));

            // Every bind marks the template's agreement terms as accepted.
            template.setAgreementTermsAccepted(true);
        }

        boolean hasContract = POSPaymentUtils.containsContract(catalogPackage.getItems());
        // The start type is read only from the cart. Before a cart exists it is empty, so the
        // start-date row is visible whenever the package contains a contract.
        String startType = cartPackage != null ? cartPackage.getCatalogPackage().getContractTemplate().getStartType() : "";

        boolean isSpecific = "SpecificDate".equals(startType);

        // A SpecificDate start type hides the row, so the date cannot be changed in that case.
        startDateRow.setVisibility(hasContract && !isSpecific ? View.VISIBLE : View.GONE);

        // Null prices are passed as zero; the two trailing zero arguments are fixed for this
        // screen.
        totalsRowView.setTotals(
                today == null ? BigDecimal.ZERO : today,
                items == null ? BigDecimal.ZERO : items,
                taxTotal,
                savings,
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                paymentConfiguration);

        // The info icon and the click handler on the today's-total label are added only when a
        // cart exists and the package has one-time items.
        final boolean hasOneTimeFee = cartPackage != null && CartItemUtil.hasOneTimeItems(this.catalogPackage);
        totalsRowView.setInfoIcon(hasOneTimeFee);
        if (hasOneTimeFee) {
            totalsRowView.getTodaysTotalLabel().setOnClickListener(ContractDetailsActivity.this::showTodaysTotalDialog);
        }

        // The rows are rebuilt on every bind; clearing first keeps repeated binds from stacking
        // duplicate item lists.
        itemsContainer.removeAllViews();
        LinearLayout rows = new LinearLayout(this);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.setOrientation(LinearLayout.VERTICAL);
        for (CatalogItem item : catalogPackage.getItems()) {
            addItemRow(rows, item);
        }
        itemsContainer.addView(rows);
    }

    /**
     * Adds a row to the container for the passed item.
     *
     * @param container container to be added to
     * @param item      item to display
     */
    private void addItemRow(ViewGroup container, CatalogItem item) {
        // A divider goes before every row except the first, so n items produce n-1 dividers.
        if (container.getChildCount() != 0) {
            container.addView(DialogFactory.createDivider(this));
        }
        SimplePricingListRowView row = new SimplePricingListRowView(container.getContext());

        ItemMetadataTemplate template = TemplateUtils.findTemplate(item, "ContractItem");
        // An item is labelled as an autopay price only when its ContractItem template has
        // IsAutoPayItem equal to "True", ignoring case; otherwise it gets the plain price label.
        String label = getString(template != null && "True".equalsIgnoreCase(TemplateUtils.getMetadataValue(template, "IsAutoPayItem")) ? R.string.autopay_price : R.string.price);

        row.setPricingData(item.getName(), null, label);
        container.addView(row);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContractSummaryBinding binding = ContractSummaryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The layout draws edge to edge, so the insets are applied to the root view by hand.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ComposeViewUtils.applyWindowInsets(binding.getRoot());

        // Each new instance, including one recreated after a state save, starts out able to
        // abandon its cart.
        cartAbandonable = true;
        descriptionContainer = findViewById(R.id.content_container);
        descriptionView = (TextView) findViewById(R.id.contract_description);
        startDateView = (TextView) findViewById(R.id.contract_start_date);
        totalsRowView = (TotalsRowView) findViewById(R.id.totals_row_view);
        // Must run after the fragment manager has restored fragments, so that a dialog shown
        // before recreation is reused.
        initTodaysTotalDialog();

        startDateRow = findViewById(R.id.contract_start_date_row);
        startDateRow.setOnClickListener(this::onStartDateClicked);

        contractSummaryView = (MiniContractSummaryView) findViewById(R.id.contract_summary);
        itemsContainer = (ViewGroup) findViewById(R.id.items_container);

        todaysTotalView = (TextView) findViewById(R.id.todays_total_text);

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);

        String name = "";
        CartPackage cart = null;
        CatalogPackage catalog = null;

        if (savedInstanceState != null) {
            // The cart key is absent when no cart existed at save time. In that case cart stays
            // null, and the first branch below starts the cart setup again. The payment
            // configuration is stored as plain JSON without Base64.
            cart = JsonUtils.fromJson(Base64Utils.decode(savedInstanceState.getString(BUNDLE_KEY_CONTRACT)), CartPackage.class);
            catalog = JsonUtils.fromJson(Base64Utils.decode(savedInstanceState.getString(BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE)), CatalogPackage.class);
            paymentConfiguration = JsonUtils.fromJson(savedInstanceState.getString(SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION), PaymentConfiguration.class);
            region = savedInstanceState.getString(REGION, region);
        } else if (getIntent().hasExtra(BUNDLE_KEY_CONTRACT)) {
            catalog = JsonUtils.fromJson(Base64Utils.decode(getIntent().getStringExtra(BUNDLE_KEY_CONTRACT)), CatalogPackage.class);
            region = getIntent().getStringExtra(REGION);
        }

        // Three cases: only a catalog with a contract template (new cart flow), a restored cart
        // with its catalog (bind only), or anything else, which is rejected. The toolbar title is
        // set only in the first case.
        if (cart == null && catalog != null && catalog.getContractTemplate() != null) {
            name = catalog.getName();
            bindContract(null, catalog);
            startCartInitialization(catalog);
        } else if (cart != null && catalog != null) {
            bindContract(cart, catalog);
        } else {
            throw new IllegalArgumentException("You must pass a valid contract to the intent");
        }
        
        AnalyticsEventsKt.trackScreenViewRaw(
                "Contract Details",
                "cart-checkout",
                region,
                "contract-details",
                null);

        ComposeView toolbar = findViewById(R.id.compose_top_bar);
        // The back action finishes the activity, which leads to onDestroy abandoning the cart
        // unless state was saved.
        TopBarJvmKt.setTopBar(toolbar, name, this::onToolbarBackClicked, null, null);
    }

    /**
     * Runs abandon cart, then payment configuration, then add package, each step in the success
     * callback of the one before. The loading dialog is closed either in onCartPackageCreated or
     * by the error listener.
     */
    private void startCartInitialization(CatalogPackage catalogPackage) {
        getProgressDialog().showLoading();
        int siteId = Application.getInstance().getCredentialsManager().getCurrentSiteId();

        AddPackageToCartRequest addPackageToCartRequest = new AddPackageToCartRequest();
        addPackageToCartRequest.setCatalogPackage(catalogPackage);
        CartAbandonReason cartAbandonReason = new CartAbandonReason().setAsReset("Contract details initialization");

        // The user id is read once and reused for the abandon and add-package requests in this
        // chain.
        String sessionId = sessionIdProvider.getValue().getCurrentUserId();

        SalesApi.abandonCart(
                siteId,
                cartAbandonReason,
                httpResponseMessage -> fetchPaymentConfiguration(
                        siteId,
                        sessionId,
                        addPackageToCartRequest,
                        httpResponseMessage
                ),
                errorListener,
                sessionId
        );
    }

    private void fetchPaymentConfiguration(
            int siteId,
            String sessionId,
            AddPackageToCartRequest addPackageToCartRequest,
            HttpResponseMessage httpResponseMessage) {
        // The abandon response is not inspected; any success moves straight on to loading the
        // configuration.
        SalesApi.getPaymentConfiguration(siteId,
                paymentConfig -> onConfigurationLoaded(siteId, sessionId, addPackageToCartRequest, paymentConfig),
                errorListener);
    }

    /**
     * Used only for the add-package failure: it hides submit, since no cart exists to check out,
     * then reports the error.
     */
    private void handleCartError(VolleyError error) {
        submitButton.setVisibility(View.GONE);
        errorListener.onErrorResponse(error);
    }

    private void onConfigurationLoaded(
            int siteId,
            String sessionId,
            AddPackageToCartRequest addPackageToCartRequest,
            PaymentConfiguration paymentConfig) {
        // Stored before the package is added so that the bind after cart creation already has the
        // tax-inclusive setting.
        paymentConfiguration = paymentConfig;

        SalesApi.addPackage(siteId,
                sessionId,
                addPackageToCartRequest,
                cartPackage -> onCartPackageCreated(cartPackage),
                volleyError -> handleCartError(volleyError));
    }

    private void onCartPackageCreated(CartPackage cartPackage) {
        // Rebinds with the catalogPackage field left by the earlier catalog-only bind, now paired
        // with the server's cart.
        bindContract(cartPackage, catalogPackage);
        getProgressDialog().dismissProgress();
    }

    /**
     * Returns Unit because the capture callback is a Kotlin function type. It saves the bitmap
     * under the contract id and then logs the COMPLETED breadcrumb.
     */
    private Unit onScreenshotCaptured(String contractId, String siteId, String contractName, Bitmap screenshot) {
        screenshotManager.getValue().saveScreenshot(
                screenshot,
                ContractDetailsActivity.this,
                contractId,
                FTCScreenShotSource.CONTRACT_DETAILS,
                null
        );

        AuditLogs.INSTANCE.log(
                FTCBreadCrumbStatus.COMPLETED,
                contractId,
                siteId,
                contractName,
                null
        );

        Logger.tag("FTCAuditLogs").info("Screenshot captured successfully for %s", contractName);

        return Unit.INSTANCE;
    }

    private void onCheckoutResult(ActivityResult result) {
        // Passes the checkout result code and data straight through, then closes this screen.
        setResult(result.getResultCode(), result.getData());
        finish();
    }

    private void onSignatureResult(ActivityResult result) {
        // Any result other than cancel, including custom codes, moves on to checkout with the
        // current cart.
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            final Intent intent = POSCheckoutActivity.createIntent(this, cartPackage, region);
            checkoutLauncher.launch(intent);
        }
    }

    private void onTermsResult(ActivityResult result) {
        // Any result other than cancel moves on to the signature screen.
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            final Intent intent = ContractSignatureActivity.createIntent(this, cartPackage);
            signatureLauncher.launch(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cartAbandonable) {
            // The site id is a string here and is parsed to an int; a null id skips the request.
            // No listeners are given, so the outcome is not handled.
            String siteId = Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId();
            if (siteId != null) {
                SalesApi.abandonCart(
                        Integer.parseInt(siteId),
                        new CartAbandonReason(),
                        null,
                        null,
                        sessionIdProvider.getValue().getCurrentUserId()
                );
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cart is written only when one exists; onCreate then treats its absence as a signal
        // to start cart setup again.
        if (cartPackage != null) {
            outState.putString(BUNDLE_KEY_CONTRACT, Base64Utils.encode(JsonUtils.toJson(cartPackage)));
        }
        outState.putString(BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE, Base64Utils.encode(JsonUtils.toJson(catalogPackage)));
        outState.putString(SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION, JsonUtils.toJson(paymentConfiguration));
        // Cleared before the state is handed to the superclass, so a destruction that follows a
        // save keeps the server-side cart for the recreated instance.
        cartAbandonable = false;
        super.onSaveInstanceState(outState);
    }

    private void onStartDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The time is reset before the date is set, so the selected date is midnight on that day
        // and compares cleanly with the calculated date.
        CalendarUtils.resetTime(calendar);
        calendar.set(year, monthOfYear, dayOfMonth);

        Date selectedDate = ((Calendar) calendar.clone()).getTime();
        final CatalogPackage cp = cartPackage.getCatalogPackage();
        final ContractItemMetadataTemplate itemMetadata = cp.getContractTemplate();
        // The template's rules turn the picked date into the real start date; when they match, the
        // prorate date is cleared to null.
        Date caluculated = TemplateUtils.calculateStartDate(itemMetadata, selectedDate);

        // the selected date is only kept as prorate date when it differs from the calculated start date
        if (caluculated.equals(selectedDate)) {
            selectedDate = null;
        }

        // Both the cart's and the catalog's templates are updated, so later binds and saved state
        // agree on the dates.
        cartPackage.getCatalogPackage().getContractTemplate().setProrateDate(selectedDate);
        cartPackage.getCatalogPackage().getContractTemplate().setStartDate(caluculated);
        catalogPackage.getContractTemplate().setProrateDate(selectedDate);
        catalogPackage.getContractTemplate().setStartDate(caluculated);

        int siteId = Application.getInstance().getCredentialsManager().getCurrentSiteId();
        progressDialog.showLoading();

        // The server is sent the updated cart, and the response is bound in
        // onStartDateCartUpdated.
        SalesApi.updateCartPackage(siteId, cartPackage, sessionIdProvider.getValue().getCurrentUserId(), this::onStartDateCartUpdated, errorListener);
    }

    private void onStartDateCartUpdated(CartPackage cartPackage) {
        bindContract(cartPackage, catalogPackage);
        progressDialog.dismissProgress();
    }

    private void onStartDateClicked(View view) {
        // The start date can only be picked once cart initialization has produced a cart.
        if (cartPackage == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the prorate date, else the start date, else today.
        Date date = cartPackage.getCatalogPackage().getContractTemplate().getProrateDate();

        if (date == null) {
            date = cartPackage.getCatalogPackage().getContractTemplate().getStartDate();
        }

        if (date != null) {
            calendar.setTime(date);
        }

        // The day, month and year fields are all enabled; the picked values go to
        // onStartDateSelected.
        getProgressDialog().showExpirationDatePicker(
                R.string.start_date,
                0,
                1,
                calendar,
                DatePickerFragment.FLAG_DAY | DatePickerFragment.FLAG_MONTH | DatePickerFragment.FLAG_YEAR,
                (picker, year, month, dayOfMonth) -> onStartDateSelected(picker, year, month, dayOfMonth));
    }

    private void onSubmitClicked(View view) {
        if (cartPackage == null) {
            return;
        }

        // When screenshots are enabled, the screen is captured before terms or signature are
        // launched, so the image shows the details as the user saw them on submit.
        if (FlagsUtilsClassKt.isFtcScreenshotEnabled(CredentialsManager.from(this).getLocationSettings())) {
            screenshotManager.getValue().setContractTextConfigured(Boolean.TRUE.equals(cartPackage.getCatalogPackage().getContractTemplate().isContractTextConfigured()));
            captureScreenshot();
        }

        // Contracts with configured text go through terms first; otherwise signature is opened
        // directly, and either path ends in checkout.
        if (cartPackage.getCatalogPackage().getContractTemplate().isContractTextConfigured()) {
            final Intent intent = ContractTermsConditionsActivity.createIntent(this, cartPackage);
            termsLauncher.launch(intent);
        } else {
            final Intent intent = ContractSignatureActivity.createIntent(this, cartPackage);
            signatureLauncher.launch(intent);
        }
    }

    private void captureScreenshot() {
        String contractId = String.valueOf(cartPackage.getCatalogPackage().getId());
        String siteId = Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId();
        // A fixed label that ties the STARTED, COMPLETED and FAILED breadcrumbs for this screen
        // together.
        String contractName = "contract-details";

        try {
            AuditLogs.INSTANCE.log(
                    FTCBreadCrumbStatus.STARTED,
                    contractId,
                    siteId,
                    contractName,
                    null
            );

            // Captures the content view using the scroll view and the top bar; the bitmap arrives
            // in onScreenshotCaptured.
            ScreenshotUtil.INSTANCE.capture(
                    findViewById(android.R.id.content),
                    (ScrollView) findViewById(R.id.contract_details_scroll_view),
                    findViewById(R.id.compose_top_bar),
                    null,
                    bitmap -> onScreenshotCaptured(contractId, siteId, contractName, bitmap)
            );
        } catch (Exception e) {
            // An exception thrown while starting the capture is logged as FAILED and does not stop
            // the submit flow.
            AuditLogs.INSTANCE.log(
                    FTCBreadCrumbStatus.FAILED,
                    contractId,
                    siteId,
                    contractName,
                    e
            );

            Logger.tag("FTCAuditLogs").debug("Failed to capture screenshot for " + contractName + " " + e.getMessage());
        }
    }

    private Unit onToolbarBackClicked() {
        finish();
        return Unit.INSTANCE;
    }

    //region Handle Today's total

    private void initTodaysTotalDialog() {
        // After recreation the existing fragment is found by its tag; a new dialog is built only
        // when none exists.
        todaysTotalDialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(TODAYS_TOTAL_DIALOG_TAG);

        if (todaysTotalDialog == null) {
            todaysTotalDialog = new BaseDialogFragment<>()
                    .setDialogTag(TODAYS_TOTAL_DIALOG_TAG)
                    .setMessage(R.string.first_time_fees)
                    .setPositiveButton(android.R.string.ok);
        }
    }

    private void showTodaysTotalDialog(View view) {
        todaysTotalDialog.show(getSupportFragmentManager());
    }

    private void showTodaysTotalNote(
            BigDecimal totalToday,
            ContractItemMetadataTemplate template,
            Boolean isTaxExcluded) {
        // The amount is formatted as currency and combined with promo and autopay labels; when the
        // generator returns null, the note is hidden.
        String formattedAmount = POSPaymentUtils.getCurrencyFormatter().format(totalToday);
        String promo = getString(R.string.promo);
        String autoPay = getString(R.string.autopay_label);
        FinePrintInput input = new FinePrintInput(formattedAmount, promo, template, autoPay, isTaxExcluded);
        Spanned todayssPriceText = finePrintGenerator.buildFinePrintHtml(input);
        if (todayssPriceText != null) {
            todaysTotalView.setVisibility(View.VISIBLE);
            todaysTotalView.setText(todayssPriceText);
        } else {
            todaysTotalView.setVisibility(View.GONE);
        }
    }

    //endregion
}
