/*
 * Runs point-of-sale checkout for the current client: it builds catalog feeds for classes,
 * enrollments, appointments or a chosen category, fills and pays the cart, then checks it out and
 * polls the cart state. Each public call sends one or more asynchronous sales API requests. Their
 * callbacks, the private methods lower down, report to whichever listener is set and skip it when
 * it is null. Catalog results build up in the shared items list, and the last feed response, id
 * and expiry are kept so later category loads can page forward. Checkout runs as a chain:
 * checkout, location lookup, checkout request, delayed cart reloads, then a client lookup before
 * completion, with timed metrics recorded along the way.
 */
package pos.checkout;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.core.data.remote.model.Gym;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.core.data.remote.model.ServiceCategory;
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys;
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel;
import com.weldaza.fma.feature.checkout.CartServiceType;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId;
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClientsResponse;
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder;
import com.weldaza.fma.util.POSCache;
import com.weldaza.fma.util.CartItemBuffer;
import com.weldaza.fma.util.HtmlUtils;
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage;
import com.mindbodyonline.android.api.sales.model.enums.CServiceCategoryType;
import com.mindbodyonline.android.api.sales.model.payments.BillingInfoItem;
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.android.api.sales.model.payments.PaymentProcessingFailure;
import com.mindbodyonline.android.api.sales.model.pos.AddPackageToCartRequest;
import com.mindbodyonline.android.api.sales.model.pos.ConsumerCheckoutRequest;
import com.mindbodyonline.android.api.sales.model.pos.ODataFilters;
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartState;
import com.mindbodyonline.android.api.sales.model.pos.catalog.AppointmentSearchDefinition;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.mindbodyonline.android.api.sales.model.pos.odata.FilterGrouping;
import com.mindbodyonline.android.api.sales.model.pos.odata.FilterPair;
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogFeedReference;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import com.mindbodyonline.domain.ClassTypeObject;
import com.mindbodyonline.domain.Enrollment;
import com.mindbodyonline.domain.EnrollmentSchedule;
import com.mindbodyonline.domain.EnrollmentScheduleKt;
import com.mindbodyonline.domain.ProgramType;
import com.mindbodyonline.domain.WorldRegionCountry;
import com.mindbodyonline.domain.pos.util.CartItemUtil;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import credentials.CredentialsManager;
import app.analytics.AnalyticsEventsKt;
import clients.GetClientsRequest;
import logging.Logger;
import app.mapper.ServicesSortOrderMapperKt;
import metrics.MetricsValue;
import metrics.MetricsTracker;
import network.ApiRequest;
import payments.CartPayments;
import payments.PaymentTracker;
import polling.RetryPoller;
import api.ReviewApi;
import api.WorldRegionRepository;
import sales.SalesApi;

/**
 * Every load method writes to the same items and feed fields, so on one instance each load adds to
 * the results of earlier ones until reset or clearItems is called.
 */
public class PosCheckoutPresenter extends BasePresenter {

    /**
     * Resolved through Koin on the first getValue; the user id is read again on each request, so
     * the id sent is the one current at that call.
     */
    private final Lazy<GetCurrentUserId> familyAccountsInteractor = KoinJavaComponent.inject(GetCurrentUserId.class);

    /**
     * Told the outcome of checkout and of the client lookup that follows it.
     */
    public interface CheckoutListener {

        /**
         * Gets request failures and unexpected cart states wrapped as VolleyError, and location
         * lookup exceptions as they come.
         */
        void onError(Exception e);

        /**
         * Called with the first redirect URL found among the cart's payment processing failures
         * when the cart needs payment authentication.
         */
        void onAuthenticationRedirect(@NotNull String redirectUrl);
        /**
         * Called when the polled cart reports that payment authentication failed.
         */
        void onAuthenticationFailed();

        /**
         * Called once the cart has reached a done state and the client's unique id is either known
         * or its lookup has failed.
         */
        void onComplete();

    }

    /**
     * Shared by cart loads, discount, promo, package and payment calls; onSuccess carries no data,
     * so a caller that wants the new cart has to call reloadCart.
     */
    public interface CartListener {

        /**
         * Gets carts fetched by reloadCart only.
         */
        void onCartLoaded(Cart cart);

        /**
         * Gets failures from cart reloads, discount removal, package updates, payments and abandon
         * requests.
         */
        void onCartError(Exception e);

        /**
         * Only promo code failures arrive here; other cart calls use onCartError.
         */
        void onPromoError(Exception e);

        void onSuccess();

    }

    public interface LocationListener {

        /**
         * size is the number of states counted over all the countries, not the length of the list.
         */
        void onLocationsLoaded(List<WorldRegionCountry> locations, int size);

        void onLocationsError(Exception e);

    }

    public interface PaymentConfigListener {

        void onPaymentConfigLoaded(PaymentConfiguration configuration);

        void onPaymentConfigError(Exception e);

    }

    public interface PaymentMethodListener {

        void onPaymentMethodSelected(PaymentMethod paymentMethod, String paymentMethodId);

        void onPaymentMethodError(Exception e);

    }

    /**
     * Category, enrollment and appointment feeds all report through this listener, with their
     * failures coming through the inherited onFailure.
     */
    public interface CatalogListener extends FailureListener {

        /**
         * items is the presenter's own accumulated list, passed as is, so it also holds entries
         * from earlier loads.
         */
        void onCatalogLoaded(ServiceCategory category, List<CatalogItemOrPackageContainer> items);

    }

    public interface FailureListener {

        void onFailure(Exception e);

    }

    private CheckoutListener checkoutListener;

    private CartListener cartListener;

    private PaymentConfigListener paymentConfigListener;

    private LocationListener locationListener;

    private PaymentMethodListener paymentMethodListener;

    private CatalogListener catalogListener;

    /**
     * Replaced by a one-element array holding the default category on each enrollment or
     * appointment load; reset sets it to null.
     */
    private ServiceCategory[] categories;

    /**
     * Filtered catalog entries gathered across every publish; the enrollment and appointment loads
     * start a new feed only while this list is empty.
     */
    private ArrayList<CatalogItemOrPackageContainer> items = new ArrayList<>();

    /**
     * Last category feed response; its skip sets the offset of the next page in fetchCatalogFeed.
     * Enrollment and appointment feeds never update it.
     */
    private CatalogFeedResponse catalogFeedResponse;

    /**
     * Expiry of the cached category feed, kept from the last response that had one; while it is
     * null, a new feed is always created.
     */
    private Calendar expirationDate;

    /**
     * Feed id used for paging; a response without an id leaves the old one in place.
     */
    private String catalogFeedId;

    /**
     * Stored by checkout and read when the checkout request is built, so checkout has to run
     * before the location callback fires.
     */
    private String paymentAuthenticationCallbackUrl;

    /**
     * Skips cart reloads while set
     */
    private boolean loading;

    /**
     * The client lookup in flight: it is cancelled when another one starts and cleared by either
     * of its callbacks.
     */
    @Nullable
    private GetClientsRequest pendingRequest;

    /**
     * Source of enrollment schedules; without it, fetchActiveSchedules does nothing and catalog
     * items are added singly instead of by quantity.
     */
    @Nullable
    private POSViewModel viewModel;

    public PosCheckoutPresenter() {
        this(null);
    }

    public PosCheckoutPresenter(@Nullable POSViewModel viewModel) {
        this.viewModel = viewModel;
    }


    /**
     * Detaches the catalog, location, payment method, payment config and cart listeners after the
     * base release, so late callbacks find null and stop there; the checkout listener is left set.
     */
    @Override
    public void release() {
        super.release();
        setCatalogListener(null);
        setLocationListener(null);
        setPaymentMethodListener(null);
        setPaymentConfigListener(null);
        setCartListener(null);
    }

    /**
     * Loads the class's catalog feed with no duration; the return value is the same as for
     * addEnrollmentToCart.
     */
    public boolean addToCart(ClassTypeObject item) {
        return (addEnrollmentToCart(item, null));
    }

    /**
     * Starts a class or enrollment catalog feed and returns false when it did, or true when items
     * were already loaded and nothing was sent. The feed is created, then polled until ready, then
     * published to the catalog listener.
     */
    public boolean addEnrollmentToCart(ClassTypeObject item, Integer duration) {
        CServiceCategoryType type = CServiceCategoryType.Class;
        // An Enrollment instance switches the feed type; any other ClassTypeObject is treated as a
        // class.
        if (item instanceof Enrollment) {
            type = CServiceCategoryType.Enrollment;
        }

        // The default category is rebuilt on each call and handed to the callbacks, so the
        // listener gets this call's instance.
        categories = new ServiceCategory[1];
        categories[0] = createDefaultCategory();

        // Only an empty list starts a load; call clearItems or reset first to force a new feed.
        if (items.size() == 0) {
            Response.ErrorListener errorListener = error -> onContractError(error);

            // The site id comes from the current site's id string through HtmlUtils.toInt, unlike
            // the Integer.parseInt used in the other methods.
            int siteId = HtmlUtils.toInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
            String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
            // Copied into finals so that the lambdas can capture them.
            final CServiceCategoryType finalType = type;
            final ServiceCategory defaultCategory = categories[0];

            // On success the returned feed reference starts a poller; any failure goes through
            // onContractError to the catalog listener.
            SalesApi.createClassCatalogFeed(
                    siteId,
                    clientId,
                    item.getId(),
                    duration,
                    finalType,
                    catalogFeedReference -> startEnrollmentFeedLoad(siteId, defaultCategory, finalType, errorListener, catalogFeedReference),
                    errorListener
            );

            return false;
        }

        return true;
    }

    /**
     * Loads the class's active schedules, then adds it as an enrollment whose duration is the
     * number of schedules; load errors are dropped.
     */
    public void fetchActiveSchedules(ClassSchedule item) {
        if (viewModel != null) {
            viewModel.loadEnrollmentSchedules(
                    item,
                    this::onEnrollmentSchedulesLoaded,
                    PosCheckoutPresenter::ignoreString
            );
        }
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Drops the cached feed and the items, so the next category load creates a new feed instead of
     * paging.
     */
    public void reset() {
        categories = null;
        catalogFeedResponse = null;
        expirationDate = null;
        catalogFeedId = null;
        clearItems();
    }

    public void setCartListener(CartListener listener) {
        this.cartListener = listener;
    }

    public void setCheckoutListener(CheckoutListener listener) {
        this.checkoutListener = listener;
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void setPaymentConfigListener(PaymentConfigListener listener) {
        this.paymentConfigListener = listener;
    }

    public void setPaymentMethodListener(PaymentMethodListener listener) {
        this.paymentMethodListener = listener;
    }

    public void setCatalogListener(CatalogListener listener) {
        this.catalogListener = listener;
    }

    /**
     * Abandons the current cart, then on success adds the given catalog item, class and package;
     * each argument may be null and is then skipped. A failed abandon goes to onCartError and
     * nothing is added.
     */
    public void abandonAndAddItems(CatalogItem item, Long classId, CatalogPackage catalogPackage, ClassSchedule schedule, CartItemBuffer.Listener listener) {
        // Integer.parseInt throws NumberFormatException if the site id is not a plain integer; the
        // same holds in every method that parses it this way.
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

        String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        CartAbandonReason reason = new CartAbandonReason();

        SalesApi.abandonCart(
                siteId,
                reason,
                (m) -> addItemsToCart(listener, item, schedule, siteId, clientId, classId, catalogPackage, m),
                this::onAbandonError,
                clientId);
    }

    /**
     * Starts the CHECKOUT_STANDARD timer and tags it; the timer is finished in
     * createCheckoutMetrics when a result with that name is tracked.
     */
    public void trackCheckoutStarted(boolean fromAppointment, boolean isEnrollment) {
        MetricsTracker.INSTANCE.start(System.currentTimeMillis(), MetricsName.CHECKOUT_STANDARD, null);
        MetricsTracker.INSTANCE.addValue(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.IS_CART_REFACTORED.getKey(), false);
        MetricsTracker.INSTANCE.addValue(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.CART_SERVICE_TYPE.getKey(), CartServiceType.CONNECT.name());
        MetricsTracker.INSTANCE.addValue(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.CHECKOUT_TYPE.getKey(), getMetricCheckoutType(fromAppointment, isEnrollment));
    }

    /**
     * Saves the package on the cart and reports the outcome to the cart listener.
     */
    public void addPackageToCart(CartPackage cartPackage, String clientId) {
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        SalesApi.updateCartPackage(siteId, cartPackage, clientId, this::onPackageAdded, this::onPackageAddError);
    }

    /**
     * Pays by one of three routes. A cart holding a package first saves that package and then
     * processes the payment. Otherwise the first alternate payment method among the map's keys is
     * processed on its own. Otherwise all amounts go through the standard processor.
     */
    public void pay(Cart cart, Map<PaymentMethod, BigDecimal> amounts) {
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        CartPackage cartPackage = POSPaymentUtils.getCartPackage(cart);
        String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        if (cartPackage != null) {
            SalesApi
                .updateCartPackage(
                    siteId,
                    cartPackage,
                    clientId,
                    (cartPkg) -> processCartPayment(cart, amounts, siteId, cartPkg),
                    this::onPaymentError
                );
        } else {
            // When more than one alternate method is present, the one picked depends on the map's
            // key order.
            final PaymentMethod paymentMethod = (PaymentMethod) CollectionsKt.firstOrNull(amounts.keySet(),
                    (Function1<PaymentMethod, Boolean>) PaymentMethod::isAlternatePayment);
            if (paymentMethod != null) {
                PaymentTracker.INSTANCE.processAlternatePayment(
                        cart,
                        paymentMethod,
                        siteId,
                        this::onAlternatePaymentProcessed
                );
            } else {
                POSPaymentUtils.processPayment(cart, amounts, siteId, this::onPaymentProcessed);
            }
        }
    }

    /**
     * Checks the cart out: the client's location subscriber is looked up, the checkout is sent, and
     * the cart is polled until its state tells the checkout listener the outcome.
     */
    public void checkout(String paymentAuthenticationCallbackUrl) {
        // Stored before the lookup, because onLocationSubscriberLoaded reads the field when it
        // builds the request.
        this.paymentAuthenticationCallbackUrl = paymentAuthenticationCallbackUrl;
        loadLocationSubscriber(familyAccountsInteractor.getValue().getCurrentUserId());
    }

    /**
     * Applies the promo to the cart. When the development flag is on and the cart has exactly one
     * payment that is not alternate, the first credit card item is saved first, so the promo is
     * applied only after that update.
     */
    public void applyPromoCode(String cartId, POSCache posCache) {
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

        String clientId = familyAccountsInteractor.getValue().getCurrentUserId();

        // The length check of 1 also keeps getPayments()[0] in range; the cached cart has to be
        // non-null here.
        if (DevelopmentFlags.DISCOUNT_BUGFIX.isEnabled()
            && posCache.getCart().getPayments().length == 1
            && !posCache.getCart().getPayments()[0].getPaymentMethod().isAlternatePayment())
        {
            // Items are matched by the type string CreditCard and cast back, because the helper
            // returns an untyped list.
            List<?> creditCards = CartPayments.getPaymentItemsOfType(posCache.getCart(), "CreditCard");
            // This takes the first credit card item, or null when there is none.
            CartPaymentItem cartPaymentItem = creditCards.isEmpty() ? null : (CartPaymentItem) creditCards.get(0);

            if (cartPaymentItem != null) {
                SalesApi.updatePaymentItem(
                        siteId,
                        clientId,
                        cartPaymentItem,
                        (item) -> applyCreditCardPayment(cartId, siteId, clientId, item),
                        this::onPromoError);
            } else {
                // Without a credit card item, the promo is applied directly.
                applyCartPayment(cartId, siteId, clientId);
            }
        } else {
            applyCartPayment(cartId, siteId, clientId);
        }
    }

    /**
     * Finishes a timed metric and adds its outcome: CHANGE_PAYMENT_METHOD gets none, ADD_GC and
     * ADD_PROMO_CODE get IS_VALID, and every other name gets IS_SUCCESS. For example, a rejected
     * gift card adds IS_VALID false.
     */
    public void trackCheckoutResult(MetricsName metricsName, boolean fromAppointment, boolean isEnrollment, boolean isSuccess) {
        MetricsValue data = createCheckoutMetrics(metricsName, fromAppointment, isEnrollment);
        // Null when no timer with this name was running, so nothing is reported.
        if (data == null)
            return;

        if (metricsName != MetricsName.CHANGE_PAYMENT_METHOD) {
            AdditionalValuesKeys additionalValueKey = metricsName == MetricsName.ADD_GC || metricsName == MetricsName.ADD_PROMO_CODE
                    ? AdditionalValuesKeys.IS_VALID
                    : AdditionalValuesKeys.IS_SUCCESS;

            data.addValue(additionalValueKey.getKey(), isSuccess);
        }

        AnalyticsEventsKt.trackTimedMetric(metricsName, data);
    }

    /**
     * Reports whether the cart already had payment items when checkout opened.
     */
    public void trackCheckoutOpened(POSCache posCache, boolean fromAppointment, boolean isEnrollment) {
        MetricsValue data = createCheckoutMetrics(MetricsName.OPEN_CHECKOUT_REQUEST, fromAppointment, isEnrollment);
        // The timer is finished before these checks, so a missing cache or cart ends it without a
        // report.
        if (data == null || posCache == null || posCache.getCart() == null) {
            return;
        }

        data.addValue(AdditionalValuesKeys.HAS_PAYMENT_METHOD.getKey(), posCache.getCart().hasPaymentItems());
        AnalyticsEventsKt.trackTimedMetric(MetricsName.OPEN_CHECKOUT_REQUEST, data);
    }

    /**
     * Looks up the selected location subscriber through an interactor resolved from Koin on each
     * call, and on success sends the checkout under that id.
     */
    public void loadLocationSubscriber(final String clientId) {
        final String currentUserId = familyAccountsInteractor.getValue().getCurrentUserId();

        ((GetSelectedLocationSubscriberId) KoinJavaComponent.inject(GetSelectedLocationSubscriberId.class).getValue())
                .forJava(
                        (locationSubscriberId) -> onLocationSubscriberLoaded(currentUserId, clientId, locationSubscriberId),
                        this::onLocationSubscriberError);
    }

    /**
     * Abandons the cart with null callbacks, so neither success nor failure reaches a listener.
     */
    public void abandonCart() {
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

        String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        CartAbandonReason reason = new CartAbandonReason();

        SalesApi.abandonCart(siteId, reason, null, null, clientId);
    }

    public void loadLocations() {
        WorldRegionRepository.getInstance()
                .loadCountries(
                    this::onLocationsLoaded,
                    this::onLocationsError
                );
    }

    /**
     * Fetches a payment method by id and hands it back together with the same id.
     */
    public void loadPaymentMethod(final String paymentMethodId) {
        final int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        SalesApi.getPaymentMethod(
                paymentMethodId,
                siteId,
                (paymentMethod) -> onPaymentMethodSelected(paymentMethodId, paymentMethod),
                this::onPaymentMethodError);
    }

    /**
     * Fetches the cart for the cart listener; unlike loadCart, it ignores the loading flag and
     * does not drive the checkout state.
     */
    public void reloadCart() {
        final int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        final String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        SalesApi.getCart(
                siteId,
                this::onCartLoaded,
                this::onCartLoadError,
                clientId);
    }

    /**
     * A category with id 0, labelled with the all-services string and given program type OTHER.
     */
    public ServiceCategory createDefaultCategory() {
        return new ServiceCategory(
                0,
                Application.getInstance().getString(R.string.all_services),
                ProgramType.OTHER.name(),
                true,
                false,
                false);
    }

    public CatalogListener getCatalogListener() {
        return catalogListener;
    }

    /**
     * Loads the payment configuration, then the billing info items, whose ids are written into the
     * configuration before the listener sees it.
     */
    public void loadPaymentConfig() {
        int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());
        POSPaymentUtils.loadPaymentConfiguration(siteId, this::fetchBillingItems, this::onPaymentConfigFailed);
    }

    /**
     * A null item sends no request and reports success at once.
     */
    public void removeDiscount(CartDiscountItem cartDiscountItem) {
        if(cartDiscountItem != null) {
            String id = cartDiscountItem.getId();
            int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

            String clientId = familyAccountsInteractor.getValue().getCurrentUserId();

            SalesApi.removeDiscount(
                    siteId,
                    clientId,
                    id,
                    this::onDiscountRemoved,
                    this::onDiscountRemoveError);
        } else {
            if (cartListener != null) {
                cartListener.onSuccess();
            }
        }
    }

    /**
     * Builds filters for the category and the active gym's location, then looks up the location
     * subscriber and fetches or pages the feed under that id.
     */
    public void loadCatalog(ServiceCategory category) {
        ODataFilters filters = new ODataFilters();
        Integer id = category.getId();
        // This category lists only packages that carry a contract
        if (id != null && id == 42096) {
            filters.addOrSet(
                    new FilterGrouping(ODataFilters.Operator.AND)
                            .add(new FilterPair("ItemType", ODataFilters.FilterType.EQ, "Package"))
                            .add(new FilterPair("HasContract", ODataFilters.FilterType.EQ, true))
            );
        } else {
            // Any other category, a null id included, is filtered on its service category id.
            filters.addOrSet(new FilterPair("ServiceCategoryId", ODataFilters.FilterType.EQ, id));
        }

        // Restrict to the active gym's location, if one is set
        final Gym gym = Application.getInstance().getCredentialsManager().getActiveGym();
        // The cast lets a null gym give a null id without unboxing.
        Integer locationSubscriberId = gym != null ? (Integer) HtmlUtils.toInt(gym.getLocationId()) : null;

        // A parsed id of 0 counts as no location, so no UsedAtLocationId filter is added.
        if (locationSubscriberId != null && locationSubscriberId == 0) {
            locationSubscriberId = null;
        }

        if (locationSubscriberId != null) {
            filters.addOrSet(new FilterPair("UsedAtLocationId", ODataFilters.FilterType.EQ, locationSubscriberId));
        }

        // Read now, before the asynchronous lookup, and captured for the callback.
        final String currentUserId = familyAccountsInteractor.getValue().getCurrentUserId();

        ((GetSelectedLocationSubscriberId) KoinJavaComponent.inject(GetSelectedLocationSubscriberId.class).getValue())
                .forJava(
                        (locationSubscriberId1) -> fetchCatalogFeed(category, currentUserId, filters, locationSubscriberId1),
                        this::onCatalogFeedFailed
                );
    }

    /**
     * Works like addEnrollmentToCart: false means an appointment feed was requested, true means
     * items were already loaded.
     */
    public boolean loadAppointmentFeed(Appointment appointment) {
        categories = new ServiceCategory[1];
        categories[0] = createDefaultCategory();

        if (items.size() == 0) {
            // The search is built before any request; a missing start time or session type throws
            // here.
            AppointmentSearchDefinition searchDefinition = buildAppointmentSearch(appointment);

            Response.ErrorListener errorListener = error -> onAppointmentError(error);
            int siteId = HtmlUtils.toInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

            // Fetch Feed with options
            final ServiceCategory defaultCategory = categories[0];
            // Appointment feeds are created with no client id; the returned reference starts a
            // poller, and failures go through onAppointmentError.
            SalesApi.createAppointmentCatalogFeed(
                siteId,
                null,
                searchDefinition,
                catalogFeedReference -> startPackageLoad(siteId, defaultCategory, errorListener, catalogFeedReference),
                errorListener
            );

            return false;
        }

        return true;
    }

    /**
     * Runs after the delay posted by onCheckoutRetry.
     */
    private void retryCartLoad() {
        loadCart();
    }

    private void notifyCheckoutError(VolleyError error) {
        if (checkoutListener != null) {
            checkoutListener.onError(error);
        }
    }

    /**
     * Builds the checkout request from the stored callback URL and the location subscriber id,
     * sends it with that id as the site id, and on success starts cart polling.
     */
    private Unit onLocationSubscriberLoaded(final String clientId, final String currentUserId, Long locationSubscriberId) {
        final ConsumerCheckoutRequest request = new ConsumerCheckoutRequest(paymentAuthenticationCallbackUrl, true, currentUserId, locationSubscriberId.toString());
        SalesApi.consumerCheckout(
                locationSubscriberId.intValue(),
                clientId,
                request,
                this::onCheckoutRetry,
                this::notifyCheckoutError
        );
        return Unit.INSTANCE;
    }

    /**
     * The response is not read. The loading flag is cleared so that loadCart can run, and the
     * first cart check waits 500 ms on a Handler bound to the calling thread's looper.
     */
    private void onCheckoutRetry(HttpResponseMessage response) {
        loading = false;
        new Handler().postDelayed(this::retryCartLoad, 500);
    }

    /**
     * Logs the failure, then forwards the exception to the checkout listener.
     */
    private Unit onLocationSubscriberError(Exception exception) {
        Logger.error(exception);
        checkoutListener.onError(exception);
        return Unit.INSTANCE;
    }

    /**
     * Counts the states across all countries before reporting.
     */
    private void onLocationsLoaded(final List<WorldRegionCountry> locations) {
        if (locationListener != null) {
            int statesCount = WorldRegionRepository.countStates(locations);
            locationListener.onLocationsLoaded(locations, statesCount);
        }
    }

    private void onLocationsError(VolleyError error) {
        if (locationListener != null) {
            locationListener.onLocationsError(error);
        }
    }

    private void onPaymentMethodSelected(String paymentMethodId, PaymentMethod paymentMethod) {
        if (paymentMethodListener != null) {
            paymentMethodListener.onPaymentMethodSelected(paymentMethod, paymentMethodId);
        }
    }

    private void onPaymentMethodError(VolleyError error) {
        if (paymentMethodListener != null) {
            paymentMethodListener.onPaymentMethodError(error);
        }
    }

    private void onCartLoaded(Cart cart) {
        if (cartListener != null) {
            cartListener.onCartLoaded(cart);
        }
    }

    private void onCartLoadError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartError(error);
        }
    }

    /**
     * A failed client lookup still completes the checkout; only the unique id stays unset.
     */
    private void onClientError(VolleyError error) {
        pendingRequest = null;
        if (checkoutListener != null) {
            checkoutListener.onComplete();
        }
    }

    /**
     * Stores the returned client's unique id on the credentials manager before completing.
     */
    private void onClientLoaded(CredentialsManager accountManager, GetClientsResponse response) {
        pendingRequest = null;
        accountManager.setClientUniqueId(response.getClient().getUniqueId());
        if (checkoutListener != null) {
            checkoutListener.onComplete();
        }
    }

    private void onBillingItemsAssigned(PaymentConfiguration configuration, BillingInfoItem[] billingItems) {
        configuration.assignBillingInfoItemIds(billingItems);
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigLoaded(configuration);
        }
    }

    private void onPaymentConfigError(VolleyError error) {
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigError(error);
        }
    }

    /**
     * Second step of loadPaymentConfig; a failure here reaches the same config error callback as
     * the first step.
     */
    private void fetchBillingItems(PaymentConfiguration configuration) {
        ReviewApi.getInstance()
                .getBillingInfo()
                .load(
                    (billingItems) -> onBillingItemsAssigned(configuration, billingItems),
                    this::onPaymentConfigError);
    }

    private void onPaymentConfigFailed(VolleyError error) {
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigError(error);
        }
    }

    /**
     * Runs after the delay posted for a Locked or OrderCreated cart.
     */
    private void retryCartLoad2() {
        loadCart();
    }

    /** The cart as the checkout left it: once the sale is made, it holds the order's id. */
    private Cart checkedOutCart;

    public Cart getCheckedOutCart() {
        return checkedOutCart;
    }

    /**
     * Acts on the polled cart's state. A done state stores the cart and looks up the client,
     * Locked and OrderCreated poll again after 500 ms, and the authentication states go to their
     * callbacks. Any other state, a null state or a null cart becomes an error. The number of
     * polls has no limit.
     */
    private void handleCartState(Cart cart) {
        if (cart != null) {
            CartState cartState = cart.getState();

            if (cartState != null) {
                Logger.debug("State of cart: %s (%d)", cartState.name(), cart.getState().ordinal());

                switch (cartState) {
                    case Creating:
                    case Created:
                    case Finalized: {
                        // Kept for getCheckedOutCart before the client lookup starts.
                        checkedOutCart = cart;
                        requestClient();
                        break;
                    }
                    case Locked:
                    case OrderCreated: {
                        new Handler().postDelayed(this::retryCartLoad2, 500);
                        break;
                    }
                    case PaymentAuthenticationRequired: {
                        // Only the first failure carrying a redirect URL is reported; when none
                        // has one, or the listener is null, nothing is reported.
                        for (PaymentProcessingFailure failure : cart.getPaymentProcessingFailures().values()) {
                            if (checkoutListener != null && failure.getAuthenticationRedirectUrl() != null) {
                                checkoutListener.onAuthenticationRedirect(failure.getAuthenticationRedirectUrl());
                                break;
                            }
                        }
                        break;
                    }
                    case PaymentAuthenticationFailed: {
                        if (checkoutListener != null) {
                            checkoutListener.onAuthenticationFailed();
                        }
                        break;
                    }
                    default: {
                        if (checkoutListener != null) {
                            checkoutListener.onError(new VolleyError("Cart state: " + cart.getState().toString()));
                        }
                        break;
                    }
                }
            } else {
                if (checkoutListener != null) {
                    checkoutListener.onError(new VolleyError("Cart State is [null]"));
                }
            }
        } else {
            if (checkoutListener != null) {
                checkoutListener.onError(new VolleyError("Null cart returned"));
            }
        }
    }

    private void notifyCartError(VolleyError error) {
        if (checkoutListener != null) {
            checkoutListener.onError(error);
        }
    }

    private void onDiscountRemoved(final HttpResponseMessage v) {
        if (cartListener != null) {
            cartListener.onSuccess();
        }
    }

    private void onDiscountRemoveError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartError(error);
        }
    }

    /**
     * Caches the response, keeps the earlier expiry and feed id when the new response lacks them,
     * then filters and publishes its items.
     */
    private void onCatalogFeedLoaded(ServiceCategory category, CatalogFeedResponse response) {
        catalogFeedResponse = response;

        if (catalogFeedResponse.getExpirationDate() != null) {
            expirationDate = catalogFeedResponse.getExpirationDate();
        }

        if (catalogFeedResponse.getCatalogFeedId() != null) {
            catalogFeedId = catalogFeedResponse.getCatalogFeedId();
        }

        final List<CatalogItemOrPackageContainer> newItems = CartItemUtil.getListFromCatalogFeedResponse(catalogFeedResponse);
        publishCatalogItems(newItems, category, false);
    }

    private void onCatalogError(VolleyError error) {
        if (getCatalogListener() != null) {
            getCatalogListener().onFailure(error);
        }
    }

    private Unit onCatalogFeedFailed(Exception exception) {
        if (getCatalogListener() != null) {
            getCatalogListener().onFailure(exception);
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses the location subscriber id as the site id for both requests; the filters apply only
     * when a new feed is created.
     */
    private Unit fetchCatalogFeed(final ServiceCategory category, final String clientId, final ODataFilters filters, final Long locationSubscriberId) {
        Response.Listener<CatalogFeedResponse> listener = response -> onCatalogFeedLoaded(category, response);
        Response.ErrorListener errorListener = error -> onCatalogError(error);

        // A cached feed that has not expired is paged forward. Its next page starts 50 past the
        // last skip, so a skip of 0 asks for items 50 to 99. A feed without an expiration date is
        // not treated as live.
        if (catalogFeedResponse != null && expirationDate != null && expirationDate.after(Calendar.getInstance())) {
            SalesApi.getCatalogFeedPage(
                    locationSubscriberId.intValue(),
                    clientId,
                    catalogFeedId,
                    catalogFeedResponse.getSkip() + 50,
                    50,
                    listener,
                    errorListener
            );
        } else {
            // A new feed starts at skip 0 with a page of 50.
            SalesApi.createCatalogFeed(
                    locationSubscriberId.intValue(),
                    clientId,
                    filters,
                    null,
                    0,
                    50,
                    listener,
                    errorListener
            );
        }

        return Unit.INSTANCE;
    }

    private static Unit ignoreString(String text) {
        return Unit.INSTANCE;
    }

    /**
     * Builds an Enrollment from the first schedule's class instance id and uses the number of
     * schedules as the duration: with three schedules the duration is 3. An empty list adds
     * nothing.
     */
    private Unit onEnrollmentSchedulesLoaded(List<EnrollmentSchedule> schedules) {
        if (!schedules.isEmpty()) {
            Enrollment enrollment = new Enrollment();
            enrollment.setId(HtmlUtils.toInt(schedules.get(0).getClassInstanceId()));

            addEnrollmentToCart(enrollment, schedules.size());
        }
        return Unit.INSTANCE;
    }

    private void onAppointmentError(VolleyError error) {
        if (getCatalogListener() != null) {
            getCatalogListener().onFailure(error);
        }
    }

    private void onContractError(VolleyError error) {
        if (getCatalogListener() != null) {
            getCatalogListener().onFailure(error);
        }
    }

    /**
     * Sends the promo request for the cart id; success reaches the cart listener, and failure goes
     * to onPromoError.
     */
    private void applyCartPayment(String cartId, int siteId, String clientId) {
        SalesApi.applyPromoCode(
                siteId,
                clientId,
                cartId,
                this::onDiscountApplied,
                this::onPromoError);
    }

    /**
     * The updated payment item is not used; this step only makes the promo run after the update.
     */
    private void applyCreditCardPayment(String cartId, int siteId, String clientId, CartPaymentItem item) {
        applyCartPayment(cartId, siteId, clientId);
    }

    private void onDiscountApplied(CartDiscountItem item) {
        if (cartListener != null) {
            cartListener.onSuccess();
        }
    }

    /**
     * Records a failed promo only while its timer runs, then reports the error.
     */
    private void onPromoError(VolleyError error) {
        if (MetricsTracker.INSTANCE.isTracking(MetricsName.ADD_PROMO_CODE)) {
            trackCheckoutResult(MetricsName.ADD_PROMO_CODE, false, false, false);
        }

        if (cartListener != null) {
            cartListener.onPromoError(error);
        }
    }

    private void onPackageAdded(CartPackage cartPackage) {
        if (cartListener != null) {
            cartListener.onSuccess();
        }
    }

    private void onPackageAddError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartError(error);
        }
    }

    /**
     * Integer ceiling through doubles: 10 and 4 give ceil(2.5) = 3, while 8 and 4 give 2. The
     * caller keeps a divisor of 0 out.
     */
    private int divideRoundUp(int dividend, int divisor) {
        return (int) Math.ceil((double) dividend / divisor);
    }

    /**
     * Adds enough catalog items to cover every active meeting: with 10 active meetings and a
     * session count of 4, three items are added. A session count of 0 or less adds one item.
     */
    private Unit onActiveSchedulesLoaded(CatalogItem catalogItem, CartItemBuffer buffer, int siteId, String clientId, List<EnrollmentSchedule> activeSchedules) {
        int enrollmentSize = EnrollmentScheduleKt.getActiveCount(activeSchedules);
        int requiredMeetingsPerSchedule = catalogItem.getSessionCount();
        int requiredItems = requiredMeetingsPerSchedule > 0 ? divideRoundUp(enrollmentSize, requiredMeetingsPerSchedule) : 1;

        buffer.add(SalesApi.addCatalogItemQuantity(siteId, clientId, Integer.parseInt(catalogItem.getId()), requiredItems, buffer.getListener(), buffer.getErrorListener()));
        return Unit.INSTANCE;
    }

    /**
     * Runs after the abandon has succeeded, without reading its response. Each non-null part
     * queues its own add request on a new buffer tied to the listener.
     */
    private void addItemsToCart(CartItemBuffer.Listener listener, CatalogItem item, ClassSchedule schedule, int siteId, String clientId, Long id, CatalogPackage catalogPackage, HttpResponseMessage m) {
        final CartItemBuffer buffer = new CartItemBuffer(listener);
        if (item != null) {
            if (viewModel != null && schedule != null) {
                // Schedule lookup errors are dropped, and in that case the item is never added.
                viewModel.loadEnrollmentSchedules(schedule, (activeSchedules) -> onActiveSchedulesLoaded(item, buffer, siteId, clientId, activeSchedules), (errorMessage) -> ignoreMessage(errorMessage));
            } else {
                buffer.add(SalesApi.addCatalogItem(siteId, clientId, item, buffer.getListener(), buffer.getErrorListener()));
            }
        }
        if (id != null) {
            buffer.add(SalesApi.addClass(siteId, clientId, id.intValue(), buffer.getListener(), buffer.getErrorListener()));
        }
        if (catalogPackage != null) {
            final AddPackageToCartRequest addPackageRequest = new AddPackageToCartRequest();
            addPackageRequest.setCatalogPackage(catalogPackage);
            buffer.add(SalesApi.addPackage(siteId, clientId, addPackageRequest, buffer.getListener(), buffer.getErrorListener()));
        }
    }

    private static Unit ignoreMessage(String errorMessage) {
        return Unit.INSTANCE;
    }

    private void onAbandonError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartError(error);
        }
    }

    /**
     * Cancels any running lookup so that only the latest can finish; when the unique id is already
     * known, checkout completes at once.
     */
    private void requestClient() {
        final CredentialsManager accountManager = Application.getInstance().getCredentialsManager();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (accountManager.getClientUniqueId() == null) {
            pendingRequest = new GetClientsRequest(
                    this::onClientError,
                    (response) -> onClientLoaded(accountManager, response),
                    false);
            pendingRequest.execute();
        } else {
            if (checkoutListener != null) {
                checkoutListener.onComplete();
            }
        }
    }

    /**
     * The saved package returned by the update is not used; the original cart and amounts are
     * processed.
     */
    private void processCartPayment(Cart cart, Map<PaymentMethod, BigDecimal> amounts, int siteId, CartPackage pkg) {
        POSPaymentUtils.processPayment(cart, amounts, siteId, this::onPaymentProcessed);
    }

    /**
     * The Boolean is not read, and the cart listener is told onSuccess whatever its value.
     */
    private void onPaymentProcessed(Boolean isSuccess) {
        if (cartListener != null) {
            cartListener.onSuccess();
        }
    }

    private void onPaymentError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartError(error);
        }
    }

    private void onAlternatePaymentProcessed(Boolean isSuccess) {
        if (cartListener != null) {
            cartListener.onSuccess();
        }
    }

    /**
     * Skips while loading is set; the fetched cart goes to handleCartState, and failures go to the
     * checkout listener.
     */
    private void loadCart() {
        if (loading) return;

        final int siteId = Integer.parseInt(Application.getInstance().getCredentialsManager().getCurrentSite().getSiteId());

        final String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        SalesApi.getCart(
                siteId,
                this::handleCartState,
                this::notifyCartError,
                clientId);
    }

    /**
     * Always asks for the first 50 items of the feed. While the server reports the request as
     * pending, the poller is asked to retry instead of calling the listener.
     */
    private ApiRequest<CatalogFeedResponse> fetchCatalogFeedWithRetry(final RetryPoller group, int siteId, String catalogFeedId, final Response.Listener<CatalogFeedResponse> listener, final Response.ErrorListener errorListener) {
        final String clientId = familyAccountsInteractor.getValue().getCurrentUserId();
        return SalesApi.getCatalogFeedPage(
                siteId,
                clientId,
                catalogFeedId,
                0,
                50,
                (response) -> forwardWhenReady(group, listener, response),
                errorListener
        );
    }

    private static void forwardWhenReady(RetryPoller group, Response.Listener<CatalogFeedResponse> listener,CatalogFeedResponse response) {
        if (response.requestPending()) {
            group.retry();
        } else {
            listener.onResponse(response);
        }
    }

    /**
     * One poller attempt for a class or enrollment feed.
     */
    private void loadEnrollmentFeed(final RetryPoller group, final int siteId, final CatalogFeedReference catalogFeedReference, final ServiceCategory category, final CServiceCategoryType type, final Response.ErrorListener errorListener) {
        fetchCatalogFeedWithRetry(
                group,
                siteId,
                catalogFeedReference.getCatalogFeedId(),
                response -> {
                    onEnrollmentFeedLoaded(catalogFeedReference, category, type, response);
                },
                errorListener
        );
    }

    /**
     * Stamps the feed id and the reference's expiry on the response, then publishes it. Enrollment
     * feeds hide every package. These responses are not stored in catalogFeedResponse, so they are
     * never paged.
     */
    private void onEnrollmentFeedLoaded(CatalogFeedReference catalogFeedReference, ServiceCategory category, CServiceCategoryType type, CatalogFeedResponse response) {
        if (response != null) {
            response.setCatalogFeedId(catalogFeedReference.getCatalogFeedId());
            response.setExpirationTime(catalogFeedReference.getExpiresIn(), 30);
        }

        List<CatalogItemOrPackageContainer> catalogItems = CartItemUtil.getListFromCatalogFeedResponse(response);

        boolean isEnrollment = type == CServiceCategoryType.Enrollment;
        publishCatalogItems(catalogItems, category, isEnrollment);
    }

    /**
     * The task is set before start because it refers to the poller itself to ask for retries.
     */
    private void startEnrollmentFeedLoad(final int siteId, final ServiceCategory defaultCategory, CServiceCategoryType finalType, Response.ErrorListener errorListener, CatalogFeedReference catalogFeedReference) {
        RetryPoller requestGroup = new RetryPoller();
        requestGroup.setTask(() -> loadEnrollmentFeed(requestGroup, siteId, catalogFeedReference, defaultCategory, finalType, errorListener));
        requestGroup.start();
    }

    /**
     * One poller attempt for an appointment feed; it publishes through onPackageFeedLoaded.
     */
    private void loadPackageFeed(final RetryPoller group, int siteId, final CatalogFeedReference catalogFeedReference, final ServiceCategory categories, final Response.ErrorListener listener) {
        fetchCatalogFeedWithRetry(
                group,
                siteId,
                catalogFeedReference.getCatalogFeedId(),
                response -> {
                    onPackageFeedLoaded(catalogFeedReference, categories, response);
                },
                listener
        );
    }

    private void onPackageFeedLoaded(CatalogFeedReference catalogFeedReference, ServiceCategory categories, CatalogFeedResponse response) {
        if (response != null) {
            response.setCatalogFeedId(catalogFeedReference.getCatalogFeedId());
            response.setExpirationTime(catalogFeedReference.getExpiresIn(), 30);
        }

        List<CatalogItemOrPackageContainer> catalogItems = CartItemUtil.getListFromCatalogFeedResponse(response);
        publishCatalogItems(catalogItems, categories, false);
    }

    /**
     * Sorts with the DEALS_FIRST comparator built around the gym's sort order, or ascending price
     * when there are no gym settings. It then appends to items and hands the listener the whole
     * accumulated list.
     */
    private void publishCatalogItems(List<CatalogItemOrPackageContainer> catalogItems, ServiceCategory category, boolean isEnrollment) {
        GymSettings gymSettings = Application.getInstance().getCredentialsManager().getGymSettings();
        CatalogFeedItemPackageSortOrder sortOrder = gymSettings == null
                ? CatalogFeedItemPackageSortOrder.PRICE_ASC
                : ServicesSortOrderMapperKt.toSortOrder(gymSettings);

        Collections.sort(catalogItems, CatalogFeedItemPackageSortOrder.DEALS_FIRST.getComparator(sortOrder.getComparator()));

        for (CatalogItemOrPackageContainer item : catalogItems) {
            // Entries without a package always pass. For a non-enrollment load, a contract package
            // passes and a plain package is skipped; for an enrollment load, both are skipped.
            if (item.getPackage() != null
                    && (isEnrollment && item.getPackage().isContract() || !item.getPackage().isContract())) {
                continue;
            }
            items.add(item);
        }

        if (getCatalogListener() != null) {
            getCatalogListener().onCatalogLoaded(category, items);
        }
    }

    private void startPackageLoad(int siteId, ServiceCategory categories, Response.ErrorListener errorListener, CatalogFeedReference catalogFeedReference) {
        RetryPoller requestGroup = new RetryPoller();
        requestGroup.setTask(() -> loadPackageFeed(requestGroup, siteId, catalogFeedReference, categories, errorListener));
        requestGroup.start();
    }

    /**
     * Maps the appointment to a search: start and session type are required, while end, staff and
     * location are set only when present. Times use the ISO local date-time format, which has no
     * zone.
     */
    private AppointmentSearchDefinition buildAppointmentSearch(Appointment appointment) {
        final AppointmentSearchDefinition searchDefinition = new AppointmentSearchDefinition();
        searchDefinition.setStart(appointment.getLocalStartDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

        if (appointment.getLocalEndDateTime() != null) {
            searchDefinition.setEnd(appointment.getLocalEndDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }

        if (appointment.getStaff() != null) {
            searchDefinition.setStaffId(appointment.getStaff().getId().intValue());
        }

        if (appointment.getLocation() != null) {
            searchDefinition.setLocationId(appointment.getLocation().getId());
        }

        searchDefinition.setSessionTypeId(appointment.getSessionType().getId());
        return searchDefinition;
    }

    /**
     * Finishes the named timer and adds the shared tags; gift card and promo metrics get no
     * checkout type.
     */
    @Nullable
    private MetricsValue createCheckoutMetrics(MetricsName metricsName, boolean fromAppointment, boolean isEnrollment) {
        MetricsValue data = MetricsTracker
                .INSTANCE
                .finish(
                        System.currentTimeMillis(),
                        metricsName
                );

        if (data == null) {
            return null;
        }

        data.addValue(
                AdditionalValuesKeys.IS_CART_REFACTORED.getKey(),
                false
        );
        data.addValue(
                AdditionalValuesKeys.CART_SERVICE_TYPE.getKey(),
                CartServiceType.CONNECT.name()
        );

        if (metricsName != MetricsName.ADD_GC && metricsName != MetricsName.ADD_PROMO_CODE) {
            data.addValue(
                    AdditionalValuesKeys.CHECKOUT_TYPE.getKey(),
                    getMetricCheckoutType(fromAppointment, isEnrollment)
            );
        }

        return data;
    }

    /**
     * Appointment wins when both flags are set; with neither set, the type is Class.
     */
    @NonNull
    private String getMetricCheckoutType(boolean fromAppointment, boolean isEnrollment) {
        String checkoutType = "Class";
        if (fromAppointment) {
            checkoutType = "Appointment";
        } else if (isEnrollment) {
            checkoutType = "Enrollment";
        }
        return checkoutType;
    }

    private static void ignoreError(VolleyError e) {
    }
}
