/*
 * Runs a two-step form for adding a payment card and returns the saved card to the caller. The
 * card form (name, number, expiration, optional store checkbox) is validated first; Next swaps in
 * the billing form (country, street, city, zip, state), and Submit builds a
 * ConnectCreditCardPaymentAddRequest for AddPaymentCardViewModel, then finishes with result extras
 * on success. Countries come from WorldRegionRepository, or from PosCheckoutPresenter through
 * onLocationsLoaded when the repository list is empty; picking a country loads its provinces
 * asynchronously. The presenter survives configuration changes as the non-configuration instance,
 * while typed values and the current step go through the saved-state Bundle.
 */
package com.weldaza.fma.views;

import pos.checkout.PosCheckoutPresenter;

import money.CreditCardUtils;

import logging.Logger;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.functional.Result2;
import com.weldaza.fma.feature.buy.AddPaymentCardViewModel;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId;
import com.weldaza.fma.util.KeyboardUtils;
import com.weldaza.fma.util.DialogFactory;
import com.weldaza.fma.util.CalendarUtils;
import com.weldaza.fma.util.EditTextUtils;
import com.weldaza.fma.util.DialogHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.mindbodyonline.android.api.sales.model.payments.Address;
import com.mindbodyonline.android.api.sales.model.payments.BillingInfo;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest;
import com.mindbodyonline.connect.utils.time.FastDateFormat;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import com.mindbodyonline.domain.WorldRegionCountry;
import com.mindbodyonline.domain.WorldRegionProvince;

import json.JsonUtils;

import dialog.BaseDialogFragment;

import api.WorldRegionRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

public class AddPaymentCardActivity extends BmaAppCompatActivity implements PosCheckoutPresenter.LocationListener {
    /**
     * Formats the date chosen in the picker, so March 2027 becomes "3/2027"; parseExpiration
     * accepts that form back.
     */
    public static final FastDateFormat DATE_FORMAT_MONTH_YEAR = FastDateFormat.getInstance("M/yyyy");

    private static final String TAG = AddPaymentCardActivity.class.getCanonicalName();

    /**
     * Every Bundle key is prefixed with the canonical class name, so these entries stay apart from
     * keys written by the superclass.
     */
    private static final String STATE_FULL_NAME = TAG + ".SIS_FULL_NAME";
    private static final String STATE_CREDIT_CARD = TAG + ".SIS_CREDIT_CARD";
    private static final String STATE_EXPIRATION_DATE = TAG + ".SIS_EXPIRATION_DATE";
    private static final String STATE_STORE_CARD_CHECKED = TAG + ".SIS_STORE_CARD_CHECKED";
    private static final String STATE_COUNTRY = TAG + ".SIS_COUNTRY";
    private static final String STATE_ADDRESS = TAG + ".SIS_ADDRESS";
    private static final String STATE_CITY = TAG + ".SIS_CITY";
    private static final String STATE_STATE = TAG + ".SIS_STATE";
    private static final String STATE_ZIP = TAG + ".SIS_ZIP";
    private static final String STATE_IN_BILLING_INFO = TAG + ".SIS_IN_BILLING_INFO";

    /**
     * Resolved through Koin on first getValue(), which happens in onCreate when
     * isStoredCardsEnabled() is read.
     */
    private final Lazy<AddPaymentCardViewModel> viewModelLazy = ViewModelCompat.viewModel(this, AddPaymentCardViewModel.class);

    /**
     * Reused from getLastCustomNonConfigurationInstance() across configuration changes. It gets
     * this activity as its location listener in onResume and is released in onStop.
     */
    private PosCheckoutPresenter presenter;
    /**
     * Credit card types that are accepted; null when card input is not restricted.
     */
    private String[] acceptedCards;
    /**
     * Created on first use by getLoadingIndicator(). It shows both the loading state and the
     * expiration date picker.
     */
    private DialogHelper loadingIndicator;
    /**
     * Set to true when the client doesn't support stored cards.
     */
    private boolean uploadToSubscriber;
    /**
     * Set from {@link AddPaymentCardViewModel#isStoredCardsEnabled()}; together with {@link #uploadToSubscriber}
     * it determines whether the store card checkbox is shown.
     */
    private boolean isStored;
    /**
     * Computed once in onCreate as isStored && !uploadToSubscriber. It controls the checkbox
     * visibility, the info text and the flag passed to the info dialog.
     */
    private boolean showStoreCardOption;
    /**
     * Holds exactly one of cardFormLayout or billingLayout at a time. showCardForm and
     * showBillingForm swap them.
     */
    private ViewGroup container;
    private LayoutInflater inflater;

    //////////////////// CARD INFO /////////////////////////
    private ViewGroup cardFormLayout;
    private EditText nameEdit;
    private TextInputLayout nameLayout;
    /**
     * name, cardNumber and expirationDate only seed the EditTexts when views are bound. They are
     * filled from the Bundle in restoreState and from the views in readViewsIntoFields.
     */
    private String name;
    private EditText cardNumberEdit;
    private TextInputLayout cardNumberLayout;
    private String cardNumber;
    private EditText expirationEdit;
    private TextInputLayout expirationLayout;
    private String expirationDate;
    private CheckBox storeCardCheckBox;
    private boolean storeCard = true;
    /**
     * True while the billing form is shown. It decides which form onCreate shows, whether Back
     * returns to the card form, and whether submitCard fills the address.
     */
    private boolean billingMode = false;
    /**
     * Shared by onDateSet to build the displayed date. onCreate passes it to
     * CalendarUtils.initCalendar before anything else reads it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Start from the current calendar values and are overwritten whenever the expiration text
     * parses or a date is picked. submitCard sends these numbers, not the field text.
     */
    private int expirationMonth = calendar.get(Calendar.MONTH);
    private int expirationYear = calendar.get(Calendar.YEAR);
    
    //////////////////// BILLING INFO /////////////////////////
    private ViewGroup billingLayout;
    private Spinner countrySpinner;
    private List<WorldRegionCountry> countries;
    private ArrayAdapter<String> countryAdapter;
    /**
     * Spinner position including the placeholder at index 0, so a country index is position - 1.
     * Null until restored from the Bundle or read from the spinner.
     */
    private Integer countryPosition;
    private TextInputLayout streetLayout;
    private EditText streetEdit;
    private String street;
    private TextInputLayout cityLayout;
    private EditText cityEdit;
    private String city;
    private TextInputLayout zipLayout;
    private EditText zipEdit;
    private String zip;
    private Spinner stateSpinner;
    private List<WorldRegionProvince> provinces;
    private ArrayAdapter<String> provinceAdapter;
    /**
     * Province spinner position to reapply when provinces load. Null means the placeholder is
     * selected. It is cleared when the user picks a different country.
     */
    private Integer statePosition;
    /**
     * Set to "" each time a non-empty province list loads, and to the province code when an entry
     * is picked.
     */
    private String stateCode;
    private String countryCode;
    private TextView submitButton;
    /**
     * Icon passed to TextView.setError for the state spinner. Its bounds are set in onCreate
     * because setError with a drawable uses the drawable's bounds.
     */
    private Drawable errorIcon;
    private int studioId;

    /**
     * Injected lazily through Koin. submitCard reads the current user id from it for both the
     * request and the addCard flag.
     */
    private final Lazy<GetCurrentUserId> accountInteractorLazy = KoinJavaComponent.inject(GetCurrentUserId.class);

    /**
     * Does nothing on a first launch, when the Bundle is null. onCreate runs this before reading
     * the intent, so uploadToSubscriber is then replaced by the intent value, and acceptedCards is
     * replaced too when the intent carries that extra.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            name = savedInstanceState.getString(STATE_FULL_NAME);
            cardNumber = savedInstanceState.getString(STATE_CREDIT_CARD);
            expirationDate = savedInstanceState.getString(STATE_EXPIRATION_DATE);
            storeCard = savedInstanceState.getBoolean(STATE_STORE_CARD_CHECKED);
            // Country and state positions are written only when non-null, so their presence is
            // checked to keep them null otherwise.
            if (savedInstanceState.containsKey(STATE_COUNTRY))
                countryPosition = savedInstanceState.getInt(STATE_COUNTRY);
            street = savedInstanceState.getString(STATE_ADDRESS);
            city = savedInstanceState.getString(STATE_CITY);
            zip = savedInstanceState.getString(STATE_ZIP);
            if (savedInstanceState.containsKey(STATE_STATE))
                statePosition = savedInstanceState.getInt(STATE_STATE);
            uploadToSubscriber = savedInstanceState.getBoolean(UPLOAD_TO_SUBSCRIBER, false);
            acceptedCards = savedInstanceState.getStringArray(ACCEPTED_CARDS);
            billingMode = savedInstanceState.getBoolean(STATE_IN_BILLING_INFO);
        }
    }

    private static final String UPLOAD_TO_SUBSCRIBER = "UPLOAD_TO_SUBSCRIBER";
    private static final String ACCEPTED_CARDS = "ACCEPTED_CARDS";

    /**
     * Creates an intent to add a payment card.
     *
     * @param context The context.
     * @return The intent.
     */
    public static Intent createIntent(Context context, PaymentConfiguration creditCardRules, Boolean isStored) {
        // Stays null when the configuration or its rules are missing. onCreate then stores null
        // from the extra, and card types are not restricted.
        String[] cardRules = null;
        if (creditCardRules != null
                && creditCardRules.getCreditCardRules() != null) {
            cardRules = creditCardRules.getCreditCardRules().getCreditCardTypesAccepted();
        }
        Intent intent = new Intent(context, AddPaymentCardActivity.class)
                .putExtra(ACCEPTED_CARDS, cardRules);

        // With a configuration, UPLOAD_TO_SUBSCRIBER is true exactly when its payment methods
        // don't support stored cards. The isStored argument is used only when the configuration is
        // null.
        if (creditCardRules != null) {
            intent.putExtra(UPLOAD_TO_SUBSCRIBER, !POSPaymentUtils.supportsStoredCards(creditCardRules.getPaymentMethods()));
        } else {
            intent.putExtra(UPLOAD_TO_SUBSCRIBER, isStored);
        }

        return intent;
    }

    /**
     * Validates the card again after dropping focus and the keyboard, and switches to billing only
     * if it passes. onNextClicked reaches this directly, or through checkCardAccepted once the
     * card type matches.
     */
    private void clearFocusAndShowBilling() {
        nameEdit.clearFocus();
        cardNumberEdit.clearFocus();
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        if (validateCard()) {
            showBillingForm();
        }
    }

    /**
     * Disables submit while the request is pending, so it can't be sent twice. onCardResult calls
     * hideProgress to re-enable it.
     */
    private void showProgress() {
        setLoading(true);
        submitButton.setEnabled(false);
    }

    private void hideProgress() {
        setLoading(false);
        submitButton.setEnabled(true);
    }

    /**
     * Copies live widget values into the fields just before they are saved. The null checks cover
     * views that haven't been bound yet, and spinner positions include the placeholder row.
     */
    private void readViewsIntoFields() {
        if (nameEdit != null)
            name = nameEdit.getText().toString();
        if (cardNumberEdit != null)
            cardNumber = cardNumberEdit.getText().toString();
        if (expirationEdit != null)
            expirationDate = expirationEdit.getText().toString();
        if (countrySpinner != null)
            countryPosition = countrySpinner.getSelectedItemPosition();
        if (streetEdit != null)
            street = streetEdit.getText().toString();
        if (cityEdit != null)
            city = cityEdit.getText().toString();
        if (zipEdit != null)
            zip = zipEdit.getText().toString();
        if (stateSpinner != null)
            statePosition = stateSpinner.getSelectedItemPosition();
    }

    /**
     * Both states go through the same lazily created DialogHelper, so a dismiss reaches the dialog
     * that showLoading opened.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            getLoadingIndicator().showLoading();
        } else {
            getLoadingIndicator().dismissProgress();
        }
    }

    //////////////////// BILLING INFO /////////////////////////

    private void setupStreetField() {
        // Seeds the field with the restored street. The watcher clears the error set by
        // validateBilling as soon as the text changes. City and zip follow the same pattern.
        streetEdit.setText(street);
        streetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                streetLayout.setErrorEnabled(false);
            }
        });
    }

    private void setupCityField() {
        // Same restore-and-clear-error pattern as the street field, applied to cityLayout.
        cityEdit.setText(city);
        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cityLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Fills the spinner from the repository's cached countries. When the cache is empty, it asks
     * the presenter to load them and shows one placeholder until onLocationsLoaded replaces the
     * items. Otherwise the list is a placeholder followed by the countries, so position i maps to
     * countries.get(i - 1).
     */
    private void setupCountrySpinner() {
        List<String> items = new ArrayList<>();
        countries = WorldRegionRepository.getInstance().getCountries();
        if (countries.isEmpty()) {
            presenter.loadLocations();
            items.add(getResources().getString(2132018243));
        } else {
            items.add(getResources().getString(2132017535));
            for (WorldRegionCountry worldRegionCountry : countries) {
                items.add(worldRegionCountry.toString());
            }
        }
        // The drop-down renders position 0 as a zero-height, gone view, so the placeholder shows
        // in the closed spinner but can't be picked from the list.
        countryAdapter = new ArrayAdapter<String>(this, 2131558677, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The first entry is not valid, it's just a place holder.
                TextView view;
                if (position == 0) {
                    view = createEmptyView();
                } else {
                    view = createItemView(items.get(position));
                }
                return view;
            }
        };
        countryAdapter.setDropDownViewResource(2131558678);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A different country than the remembered position clears statePosition.
                // onStatesLoaded then selects the placeholder instead of an index taken from the
                // previous country's province list.
                if (countryPosition != null) {
                    if (i != countryPosition) {
                        statePosition = null;
                    }
                }
                // Position 0 and a null view select nothing. For example, position 3 maps to
                // countries.get(2), whose provinces are then loaded.
                if (view != null && i != 0) {
                    WorldRegionCountry country = countries.get(i - 1);
                    countryCode = country.getCode();
                    loadStates(country);
                    ((TextView) view).setTextColor(ResourcesCompat.getColor(getResources(), 2131099686, null));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Uses the restored position, or the repository's default country index plus one to skip
        // the placeholder.
        countrySpinner.setSelection(countryPosition != null ? countryPosition : WorldRegionRepository.getDefaultCountryIndex(countries) + 1);
    }

    /**
     * provinces is empty here, so the loop adds nothing and only the placeholder shows. Real
     * entries arrive through loadStates and onStatesLoaded after a country is chosen.
     */
    private void setupStateSpinner() {
        List<String> items = new ArrayList<>();
        provinces = new ArrayList<>();
        items.add(getResources().getString(2132018391));
        for (WorldRegionProvince province : provinces) {
            items.add(province.getName());
        }
        provinceAdapter = new ArrayAdapter<String>(this, 2131558677, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The first entry is not valid, it's just a place holder.
                TextView view;
                if (position == 0) {
                    view = createEmptyView();
                } else {
                    view = createItemView(items.get(position));
                }
                return view;
            }
        };
        provinceAdapter.setDropDownViewResource(2131558678);
        stateSpinner.setAdapter(provinceAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // As with countries, position i maps to provinces.get(i - 1), and the placeholder
                // at 0 leaves stateCode unchanged.
                if (view != null && i != 0) {
                    WorldRegionProvince province = provinces.get(i - 1);
                    stateCode = province.getCode();
                    ((TextView) view).setTextColor(ResourcesCompat.getColor(getResources(), 2131099686, null));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupZipField() {
        // Same restore-and-clear-error pattern, applied to zipLayout.
        zipEdit.setText(zip);
        zipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                zipLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Inflates the billing layout without attaching it; showBillingForm adds it later. Its views
     * are therefore found through billingLayout, not the activity.
     */
    private void bindBillingViews() {
        billingLayout = (ViewGroup) inflater.inflate(2131558447, container, false);
        countrySpinner = billingLayout.findViewById(R.id.spinner_add_card_country);
        streetLayout = billingLayout.findViewById(R.id.text_wrapper_street);
        streetEdit = billingLayout.findViewById(R.id.edit_add_card_street);
        cityLayout = billingLayout.findViewById(R.id.text_wrapper_city);
        cityEdit = billingLayout.findViewById(R.id.edit_add_card_city);
        zipLayout = billingLayout.findViewById(R.id.text_wrapper_zip);
        zipEdit = billingLayout.findViewById(R.id.edit_add_card_zip);
        stateSpinner = billingLayout.findViewById(R.id.spinner_add_card_us_states);
        submitButton = billingLayout.findViewById(R.id.button_submit_paycode);
        // The state spinner and provinceAdapter must exist before the country spinner is set up,
        // because selecting a country calls loadStates, which fills provinceAdapter.
        setupStateSpinner();
        setupCountrySpinner();
        setupStreetField();
        setupCityField();
        setupZipField();
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    //////////////////// CARD INFO /////////////////////////

    private void bindCardViews() {
        cardFormLayout = (ViewGroup) inflater.inflate(2131558448, container, false);
        // Attached at once, so the activity-level findViewById calls below can find its views.
        container.addView(cardFormLayout);
        nameLayout = findViewById(R.id.text_wrapper_name);
        nameEdit = findViewById(R.id.edit_add_card_name);
        cardNumberLayout = findViewById(R.id.text_wrapper_card_number);
        cardNumberEdit = findViewById(R.id.edit_add_card_number);
        expirationLayout = findViewById(R.id.text_wrapper_expiry);
        expirationEdit = findViewById(R.id.edit_add_card_expiry);
        storeCardCheckBox = findViewById(R.id.checkbox_keep_card);
        TextView addACardInfo = findViewById(R.id.text_add_card_info);
        Button nextButton = findViewById(R.id.button_solid_primary);

        nameEdit.setText(name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameLayout.setErrorEnabled(false);
            }
        });

        cardNumberEdit.setText(cardNumber);
        // getCardNumberDigits strips spaces from this text before validation and submission.
        EditTextUtils.applyCardNumberFormat(cardNumberEdit);

        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardNumberLayout.setErrorEnabled(false);
            }
        });

        expirationEdit.setText(expirationDate);
        expirationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                expirationLayout.setErrorEnabled(false);
                // Keeps expirationMonth and expirationYear in step with typed, restored or picked
                // text. Text that doesn't parse leaves them unchanged.
                parseExpiration(s.toString());
            }
        });
        // A tap or gaining focus opens the date picker instead of relying on typing.
        expirationEdit.setOnClickListener(this::onExpirationClicked);
        expirationEdit.setOnFocusChangeListener(this::onExpirationFocusChanged);

        storeCardCheckBox.setVisibility(showStoreCardOption ? View.VISIBLE : View.GONE);
        // The info text and the info dialog both switch on showStoreCardOption.
        addACardInfo.setText(showStoreCardOption ? 2132018309 : 2132017224);
        addACardInfo.setOnClickListener(this::onInfoClicked);

        nextButton.setOnClickListener(this::onNextButtonClicked);
    }

    /**
     * onDateSet fills the field, and onDatePickerDismissed re-enables it if no date was chosen.
     */
    private void showExpirationPicker() {
        getLoadingIndicator().showDatePicker(2132017694,
                this::onDateSet,
                this::onDatePickerDismissed);
    }

    private void showCardForm() {
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        // The container holds one form at a time. billingMode records which one is shown, for
        // Back, submit and state saving.
        container.removeAllViews();
        container.addView(cardFormLayout);
        billingMode = false;
    }

    private void showBillingForm() {
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        container.removeAllViews();
        container.addView(billingLayout);
        billingMode = true;
    }


    @Override
    public void finish() {
        // Hides the keyboard before the window closes, for every path that ends the activity.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        super.finish();
    }

    /**
     * Parses an expiration text in M/yy or M/yyyy form into {@link #expirationMonth} and {@link #expirationYear}.
     *
     * @param cardDate - Text of the expiration field
     */
    private void parseExpiration(String cardDate) {
        // Needs exactly one slash and a two- or four-digit year. For example, "3/27" becomes month
        // 3 and year 2027, and "3/2027" gives the same. "3/7" or "12/" is ignored. If the month
        // parses but the year doesn't, only expirationMonth changes.
        String[] expDate = cardDate.split("/");
        if (expDate.length == 2 && (expDate[1].length() == 2 || expDate[1].length() == 4)) {
            if (expDate[1].length() == 2)
                expDate[1] = "20" + expDate[1];
            try {
                expirationMonth = Integer.parseInt(expDate[0]);
                expirationYear = Integer.parseInt(expDate[1]);
            } catch (NumberFormatException e) {
            }
        }
    }

    // -------------------- LOGIC -------------------

    @Override
    public void onLocationsLoaded(List<WorldRegionCountry> locations, int defaultCountry) {
        // Rebuilds the adapter as a placeholder followed by the loaded countries and replaces
        // countries. Position i then maps to countries.get(i - 1) again.
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(2132017535));
        countries = locations;
        for (WorldRegionCountry worldRegionCountry : countries) {
            items.add(worldRegionCountry.toString());
        }
        countryAdapter.clear();
        countryAdapter.addAll(items);
        countryAdapter.notifyDataSetChanged();

        // Selecting 1 + defaultCountry skips the placeholder and fires onItemSelected, which loads
        // that country's provinces.
        if (countries != null && countries.size() > 0) {
            countrySpinner.setSelection(1 + defaultCountry);
        }
    }

    @Override
    public void onLocationsError(Exception error) {
        // The country spinner keeps whatever items it had, and a toast reports the failure.
        Logger.tag("AddPaymentCardActivity").error(error,"onCountryListFetchFailure: ");
        Toast.makeText(this.getApplicationContext(),
                getString(2132017728), Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors are already set on the layouts by validateCard. When acceptedCards is non-null, the
     * detected card type must match one of them before billing is shown.
     */
    private void onNextClicked() {
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        if (validateCard()) {
            if (acceptedCards != null) {
                checkCardAccepted();
            } else {
                clearFocusAndShowBilling();
            }
        } else {
            nameEdit.clearFocus();
            cardNumberEdit.clearFocus();

            KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        }
    }

    /**
     * Reports the last four digits, whether the card counts as stored (uploadToSubscriber or
     * isStored), a changed flag, and the payment method as JSON under ADD_CARD_EXTRA.
     */
    private void finishWithResult(String lastFour, PaymentMethod paymentMethod) {
        Intent retData = new Intent();
        retData.putExtra("SELECTED_PAYMENT_METHOD_LAST_FOUR", lastFour);
        retData.putExtra("IS_STORED", uploadToSubscriber || isStored);
        retData.putExtra("CARDS_CHANGED", true);
        setResult(RESULT_OK, retData);
        retData.putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(paymentMethod));
        finish();
    }

    private void submitCard() {
        // The address stays an empty Address unless the billing form is active. States use "00"
        // when the chosen country has no provinces.
        showProgress();

        int expirationMonth = this.expirationMonth;
        int expirationYear = this.expirationYear;
        String currentUserId = accountInteractorLazy.getValue().getCurrentUserId();
        String nameOnCard = nameEdit.getText().toString();
        String cardNumberString = getCardNumberDigits();

        Address cardAddressInfo = new Address();
        if (billingMode) {
            cardAddressInfo.setStreet(streetEdit.getText().toString());
            cardAddressInfo.setCity(cityEdit.getText().toString());
            cardAddressInfo.setPostalCode(zipEdit.getText().toString());
            cardAddressInfo.setStateCode(provinces.isEmpty() ? "00" : stateCode);
            cardAddressInfo.setCountryCode(countryCode);
        }

        BillingInfo requestBillingInfo = new BillingInfo();
        requestBillingInfo.setName(nameOnCard);
        requestBillingInfo.setAddress(cardAddressInfo);

        // The card type and type id are both derived from the space-free digits. The boolean
        // before false is true only when getCardTypeId returns 5.
        ConnectCreditCardPaymentAddRequest request = new ConnectCreditCardPaymentAddRequest(
                cardNumberString,
                CreditCardUtils.getCardType(cardNumberString, false),
                expirationMonth,
                expirationYear,
                requestBillingInfo,
                CreditCardUtils.getCardTypeId(cardNumberString, true) == 5,
                false,
                currentUserId);

        // The second argument is true only when storing was requested (uploadToSubscriber or the
        // checkbox) and there is no current user id. For example, a checked box with user id "abc"
        // passes false. The result is observed with this activity as owner and handed to
        // onCardResult.
        viewModelLazy.getValue().addCard(request, (uploadToSubscriber || storeCardCheckBox.isChecked()) && currentUserId == null)

                .observe(this, result -> onCardResult(request, result));
    }

    /**
     * Zero height plus GONE hides the placeholder row in the spinner drop-downs.
     */
    private TextView createEmptyView() {
        TextView view;
        view = new TextView(this);
        view.setHeight(0);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Inflates a new row for every call and does not reuse convertView.
     */
    private TextView createItemView(String item) {
        TextView view;
        view = (TextView) getLayoutInflater().inflate(2131558678, null);
        view.setText(item);
        return view;
    }

    private String getCardNumberDigits() {
        return cardNumberEdit.getText().toString().replace(" ", "");
    }

    /**
     * Created lazily so the helper is built with this activity only when first needed.
     */
    private DialogHelper getLoadingIndicator() {
        if (loadingIndicator == null) {
            loadingIndicator = new DialogHelper(this);
        }

        return loadingIndicator;
    }

    /**
     * Captures the adapter so the callback fills the same one it cleared. The spinner shows a
     * single loading entry and stays disabled until onStatesLoaded runs.
     */
    private void loadStates(WorldRegionCountry country) {
        final ArrayAdapter<String> adapter = provinceAdapter;
        adapter.clear();
        adapter.add(getString(2132018243));
        adapter.notifyDataSetChanged();
        stateSpinner.setEnabled(false);

        WorldRegionRepository.getInstance().loadProvinces(country,
                stateFetchResult -> onStatesLoaded(adapter, stateFetchResult),
                null);
    }

    /**
     * Only checks fields while the billing form is active. Every blank (after trimming) field gets
     * an error, so all errors show at once. A state is required only when the country has
     * provinces and the placeholder is still selected; if the spinner has no selected view, no
     * error is set and that check passes.
     */
    private boolean validateBilling() {
        boolean isValid = true;
        if (billingMode) {
            if (zipEdit.getText().toString().trim().equals("")) {
                zipLayout.setError(getResources().getString(2132017631));
                isValid = false;
            }
            if (cityEdit.getText().toString().trim().equals("")) {
                cityLayout.setError(getResources().getString(2132017631));
                isValid = false;
            }
            if (streetEdit.getText().toString().trim().equals("")) {
                streetLayout.setError(getResources().getString(2132017631));
                isValid = false;
            }
            if (provinces.size() > 0 && stateSpinner.getSelectedItemPosition() == 0) {
                TextView errorText = (TextView) stateSpinner.getSelectedView();
                if (errorText != null) {
                    //noinspection ConstantConditions
                    errorText.setError(getResources().getString(2132017631), errorIcon);
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Runs every check, so all field errors appear together. Three checks write to
     * cardNumberLayout, so the message of the last failing one is what shows.
     */
    private boolean validateCard() {
        boolean allValid = true;

        if (expirationEdit.getText().toString().trim().equals("")) {
            expirationLayout.setError(getString(2132017630));
            allValid = false;
        }

        if (cardNumberEdit.getText().toString().trim().equals("")) {
            cardNumberLayout.setError(getString(2132017631));
            allValid = false;
        }

        if (0 == CreditCardUtils.getCardTypeId(getCardNumberDigits(), true)) {
            cardNumberLayout.setError(getString(2132017767));
            allValid = false;
        }

        if (!CreditCardUtils.isValid(getCardNumberDigits())) {
            cardNumberLayout.setError(getString(2132017767));
            allValid = false;
        }

        if (nameEdit.getText().toString().trim().equals("")) {
            nameLayout.setError(getString(2132018136));
            allValid = false;
        }
        return allValid;
    }

    /**
     * Cancelling the not-accepted dialog clears the number, so the user must enter another card.
     */
    private void clearCardNumberAndDismiss(BaseDialogFragment dialog, View view) {
        cardNumberEdit.setText("");
        dialog.dismissAllowingStateLoss();
    }

    private static void dismissDialog(BaseDialogFragment dialog, View ignored) {
        dialog.dismissAllowingStateLoss();
    }

    /**
     * On success, progress is hidden before finishing with the last four digits from the view
     * model and the returned PaymentMethod. On failure, the error is logged and toasted, and the
     * user stays on the billing form to retry.
     */
    private void onCardResult(ConnectCreditCardPaymentAddRequest request, Result2 result) {
        if (result instanceof Result2.Success) {
            hideProgress();
            finishWithResult(viewModelLazy.getValue().getLastFour(request),
                    (PaymentMethod) ((Result2.Success) result).getData());

        } else if (result instanceof Result2.Failure) {
            Logger.tag("PaymentMethods").warn(
                    ((Result2.Failure) result).getError(),
                    "Error uploading credit card");
            hideProgress();
            Toast.makeText(this.getApplicationContext(),
                    getString(2132017728), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the detected card type case-insensitively against each accepted type and proceeds
     * on the first match. With no match, a dialog shows a message built with the studio from the
     * application's settings.
     */
    private void checkCardAccepted() {
        for (String acceptedCard : acceptedCards) {
            if (acceptedCard.equalsIgnoreCase(CreditCardUtils.getCardType(getCardNumberDigits(), false))) {
                clearFocusAndShowBilling();
                return;
            }
        }
        BaseDialogFragment alertDialogFragment =
                new BaseDialogFragment<>()
                        .withMessage(getString(2132018147, Application.getInstance().getStudioSettings().getStudio()))
                        .withPositiveText(2132017338)
                        .withCancelable(true)
                        .withDialogTag("CARD_NOT_ACCEPTED_DIALOG_TAG");
        //noinspection unchecked
        alertDialogFragment.setCancelCallback(
                (baseDialogFragment, cancelButton) -> this.clearCardNumberAndDismiss(baseDialogFragment, cancelButton));
        //noinspection unchecked
        alertDialogFragment.setPositiveCallback((baseDialogFragment, okButton) -> dismissDialog(baseDialogFragment, (View) okButton));
        //noinspection ConstantConditions
        alertDialogFragment.show(getSupportFragmentManager(), "CARD_NOT_ACCEPTED_DIALOG_TAG");
    }

    /**
     * Replaces provinces with a fresh list. With results, the spinner becomes a placeholder plus
     * names, is enabled, resets stateCode, and reapplies statePosition or the placeholder. With
     * none, it stays disabled with one entry, so validateBilling skips the state and submitCard
     * sends "00". The zip IME action switches to next or done to match.
     */
    private void onStatesLoaded(ArrayAdapter<String> adapter, List<WorldRegionProvince> result) {
        adapter.clear();
        provinces = new ArrayList<>();
        if (result != null && result.size() != 0) {
            provinces.addAll(result);
            zipEdit.setImeActionLabel(getResources().getString(2132018021), EditorInfo.IME_ACTION_NEXT);
            zipLayout.invalidate();
            stateSpinner.setEnabled(true);
            adapter.add(getResources().getString(2132018391));
            stateCode = "";
            for (WorldRegionProvince l : provinces) {
                adapter.add(l.getName());
            }
            stateSpinner.setSelection(statePosition != null ? statePosition : 0);

        } else {
            stateSpinner.setEnabled(false);
            zipEdit.setImeActionLabel(getResources().getString(2132017586), EditorInfo.IME_ACTION_DONE);
            adapter.add(getResources().getString(2132018028));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns Unit because the top bar takes a Kotlin function as its back callback.
     */
    private Unit onBackClicked() {
        finish();
        return Unit.INSTANCE;
    }

    private void onSubmitClicked(View v) {
        if (validateBilling()) {
            submitCard();
        }
    }

    /**
     * Disables the field, then clears and requests focus again. Opening the picker is left to
     * onExpirationFocusChanged when focus is gained.
     */
    private void onExpirationClicked(View ignored) {
        expirationEdit.setEnabled(false);
        expirationEdit.clearFocus();
        expirationEdit.requestFocus();
    }

    /**
     * On gaining focus, the field is disabled and the keyboard hidden so only the picker sets the
     * date. onDateSet or onDatePickerDismissed re-enables it.
     */
    private void onExpirationFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            expirationEdit.setEnabled(false);

            KeyboardUtils.hideKeyboard(getBaseContext(), v);
            expirationEdit.requestFocus();

            showExpirationPicker();
        }
    }

    private void onInfoClicked(View view) {
        DialogFactory.createAddCardInfoDialog(getSupportFragmentManager(), "AddACardInfoDialog", showStoreCardOption)
                .show(getSupportFragmentManager());
    }

    private void onNextButtonClicked(View view) {
        onNextClicked();
    }

    /**
     * DatePicker months are zero-based, so picking March 2027 gives month 2, stored as
     * expirationMonth 3. Setting the text "3/2027" also runs parseExpiration, which yields the
     * same values.
     */
    private void onDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        expirationEdit.setEnabled(true);
        expirationEdit.setText(DATE_FORMAT_MONTH_YEAR.format(calendar));
        expirationMonth = month + 1;
        expirationYear = year;
    }

    private void onDatePickerDismissed(DialogInterface dialog) {
        expirationEdit.setEnabled(true);
    }

    // -------------------- ACTIVITY LIFECYCLE -------------------

    @Override
    public void onBackPressed() {
        // From the billing form, Back returns to the card form and keeps the entered values. From
        // the card form, it finishes the activity.
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().findFocus());
        container.removeAllViews();
        if (billingMode) {
            showCardForm();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The calendar is set up before restoring, restoreState runs before the
        // intent extras override it, and billingMode from the Bundle decides the form shown at the
        // end.
        super.onCreate(savedInstanceState);
        CalendarUtils.initCalendar(calendar);
        restoreState(savedInstanceState);
        // A retained presenter keeps a pending location load across a configuration change.
        presenter = (PosCheckoutPresenter) getLastCustomNonConfigurationInstance();
        if (presenter == null) {
            presenter = new PosCheckoutPresenter();
        }
        //init member variables
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(2131558428);

        container = findViewById(R.id.container_add_payment_card);
        LayoutTransition transitioner = new LayoutTransition();
        // The LayoutTransition animates the card and billing forms being swapped in the container.
        container.setLayoutTransition(transitioner);

        errorIcon = ContextCompat.getDrawable(this, 2131231014);
        // setError(CharSequence, Drawable) draws with the drawable's bounds, so they are set to
        // its intrinsic size here.
        int errorWidth = errorIcon.getIntrinsicWidth();
        int errorHeight = errorIcon.getIntrinsicHeight();
        errorIcon.setBounds(0, 0, errorWidth, errorHeight);

        studioId = Application.getInstance().getStudioSettings().getStudioId();

        Intent intent = getIntent();
        //noinspection ConstantConditions
        uploadToSubscriber = intent.getBooleanExtra(UPLOAD_TO_SUBSCRIBER, false);

        // In case this fails to obtain the accepted cards list we do not restrict card input.
        if (intent.hasExtra(ACCEPTED_CARDS))
            acceptedCards = intent.getStringArrayExtra(ACCEPTED_CARDS);

        // showStoreCardOption needs both isStored and uploadToSubscriber, so it is computed only
        // after both are known.
        isStored = viewModelLazy.getValue().isStoredCardsEnabled();
        showStoreCardOption = isStored && !uploadToSubscriber;

        TopBarJvmKt.setTopBar(
                findViewById(R.id.composeView),
                getString(2132018135),
                this::onBackClicked,
                null,
                null
        );

        // Card views are bound first because their layout is attached to the container. Billing
        // views are then inflated detached, and one form is shown according to billingMode.
        bindCardViews();
        bindBillingViews();
        if (billingMode) {
            showBillingForm();
        } else {
            showCardForm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity receive onLocationsLoaded and onLocationsError. It is set on each
        // resume because the presenter may come from a previous instance.
        presenter.setLocationListener(this);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the presenter to the next instance created after a configuration change.
        return presenter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reads the views first so the saved values are current. Positions are stored only when
        // non-null, matching the containsKey checks in restoreState.
        readViewsIntoFields();

        outState.putString(STATE_FULL_NAME, name);
        outState.putString(STATE_CREDIT_CARD, cardNumber);
        outState.putString(STATE_EXPIRATION_DATE, expirationDate);
        outState.putBoolean(STATE_STORE_CARD_CHECKED, storeCard);
        if (countryPosition != null)
            outState.putInt(STATE_COUNTRY, countryPosition);
        outState.putString(STATE_ADDRESS, street);
        outState.putString(STATE_CITY, city);
        outState.putString(STATE_ZIP, zip);
        if (statePosition != null)
            outState.putInt(STATE_STATE, statePosition);
        outState.putBoolean(STATE_IN_BILLING_INFO, billingMode);
        outState.putBoolean(UPLOAD_TO_SUBSCRIBER, uploadToSubscriber);
        outState.putStringArray(ACCEPTED_CARDS, acceptedCards);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the presenter on each stop. onResume sets this activity as its listener again.
        presenter.release();
    }
}
