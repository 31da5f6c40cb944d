/*
 * Supplies the fixed names, screen identifiers and parameter keys that analytics calls pass,
 * grouped into nested objects by role: actions, events, event labels, screens, screen views and
 * parameter keys. Most texts are wrapped in small holder types such as ActionNames,
 * CheckoutCtaState, ResultKt, ScreenIds, ScreenSlug and AnalyticsParam.Key, so each group has its
 * own type at call sites. The only logic is in ScreenView, whose factories build a readable name
 * paired with a dash-separated screen slug, deriving the slug when the caller does not give one.
 * Every member is a val, so nothing here changes after it is built. No call order is needed,
 * because each nested object is set up by Kotlin the first time one of its members is read.
 */
package app.analytics

import java.util.Locale
import tracking.ActionNames
import tracking.AnalyticsParam
import tracking.CheckoutCtaState
import tracking.ResultKt
import tracking.ScreenIds
import tracking.ScreenSlug

/**
 * Each nested object compiles to its own class, so reading one member, for example ActionName.tap,
 * builds only that object's entries and none of the others.
 */
object AnalyticsConstants {
    /** Names of the breadcrumbs logged for taps in the location pickers. */
    object BreadcrumbName {
        /**
         * As a const val, this text is copied into the calling code at compile time, so code
         * compiled separately keeps the old text until it is rebuilt.
         */
        const val locationSelection = "location-selection"
    }

    /**
     * Entries wrap short, lower-case verbs in ActionNames, mostly dash-separated. Several texts
     * also appear in other groups under other types; "cart-checkout", for example, is both
     * ActionName.cartCheckout and EventName.cartCheckout.
     */
    object ActionName {
        val tap = ActionNames("tap")
        val longPress = ActionNames("long-press")
        val book = ActionNames("book")
        val request = ActionNames("request")
        val cancel = ActionNames("cancel")
        val lateCancel = ActionNames("late-cancel")
        val select = ActionNames("select")
        val favorite = ActionNames("favorite")
        val unfavorite = ActionNames("unfavorite")
        val save = ActionNames("save")
        val selectSearchResult = ActionNames("select-search-result")
        val useMyLocation = ActionNames("use-my-location")
        val cartCheckout = ActionNames("cart-checkout")
        val requestAccessToken = ActionNames("request-access-token")
        val removeAccessToken = ActionNames("remove-access-token")
        val useAccessToken = ActionNames("use-access-token")
        val useRefreshToken = ActionNames("use-refresh-token")
        val tokenDelegation = ActionNames("token-delegation")
        val back = ActionNames("back")
        /**
         * continue is a Kotlin keyword and cannot be a plain property name, so the property
         * carries a suffix while the reported text stays "continue".
         */
        val continueAction = ActionNames("continue")
        val seeMore = ActionNames("see more")
        val captureScreenshot = ActionNames("capture-screenshot")
        val fetchPresignedUrl = ActionNames("fetch-presigned-url")
        val generateArchive = ActionNames("generate-archive")
        val uploadScreenshotsArchive = ActionNames("upload-screenshots-archive")
        val confirmContractStatus = ActionNames("confirm-contract-status")
        val deselect = ActionNames("deselect")
    }

    /**
     * Entries are lower-case, dash-separated identifiers in CheckoutCtaState. Many of them have a
     * Title Case twin in EventLabel; selectLocation is "select-location" here and "Select
     * Location" there.
     */
    object EventName {
        val classBooking = CheckoutCtaState("class-booking")
        val cartCheckout = CheckoutCtaState("cart-checkout")
        val appointmentBooking = CheckoutCtaState("appointment-booking")
        val clientProfile = CheckoutCtaState("client-profile")
        val waitlistBooking = CheckoutCtaState("waitlist-booking")
        val selectLocation = CheckoutCtaState("select-location")
        val selectMultiLocation = CheckoutCtaState("select-multi-location")
        val staffDetail = CheckoutCtaState("staff-detail")
        val promo = CheckoutCtaState("promo")
        val tabNavigation = CheckoutCtaState("tab-navigation")
        val video = CheckoutCtaState("video")
        val selectDate = CheckoutCtaState("select-date")
        val familyAccounts = CheckoutCtaState("family-accounts")
        val filterStaff = CheckoutCtaState("filter-staff")
        val shareVisit = CheckoutCtaState("share-visit")
        val addToCalendar = CheckoutCtaState("add-to-calendar")
        val selectPricingOption = CheckoutCtaState("select-pricing-option")
        val authorization = CheckoutCtaState("authorization")
        val milestones = CheckoutCtaState("milestones")
        val shareMilestone = CheckoutCtaState("share-milestone")
        val appLaunch = CheckoutCtaState("app-launch")
        val appInstall = CheckoutCtaState("app-install")
        val webLink = CheckoutCtaState("web-link")
        val more = CheckoutCtaState("more")
        val notifications = CheckoutCtaState("notifications")
        val notificationsRequest = CheckoutCtaState("notifications-request")
        val appointmentAddOns = CheckoutCtaState("appointment-add-ons")
        /**
         * Unlike the entries around it, this one is a ResultKt, the type the EventLabel entries
         * use, and it has the same text as EventLabel.selectPaymentMethod. It therefore fits where
         * labels are taken, not where the other EventName values go.
         */
        val selectPaymentMethod = ResultKt("Select payment method")
        val refreshTokenDelegation = CheckoutCtaState("refresh-token-delegation")
        val gymList = CheckoutCtaState("gym-list")
        val gymSelection = CheckoutCtaState("gym-selection")
        val schedule = CheckoutCtaState("schedule")
        val bookAppointment = CheckoutCtaState("book-appointment")
        val authentication = CheckoutCtaState("authentication")
        val buy = CheckoutCtaState("buy")
    }

    /** Content descriptions that stay the same in every language (read by UI tests and analytics). */
    object ContentDescription {
        const val SELECT_LOCATION_CTA = "select-location-cta"
    }

    /** The region label used when a screen's region is not known. */
    object RegionLabel {
        val fallback = "Not defined"
    }

    /**
     * Labels are human-readable Title Case texts in ResultKt; several have no spaces
     * (StripePollingTask, FTCAuditLog), and these are reported exactly as written.
     */
    object EventLabel {
        val bookAppointment = ResultKt("Book Appointment")
        val requestAppointment = ResultKt("Request Appointment")
        val cancelAppointment = ResultKt("Cancel Appointment")
        val appointmentAddOns = ResultKt("Appointment Add-ons")
        val selectPassPricingOption = ResultKt("SelectPassPricingOption")
        val shareVisit = ResultKt("Share Visit")
        val bookClass = ResultKt("Book Class")
        val cancelClass = ResultKt("Cancel Class")
        val cart = ResultKt("Cart")
        val checkinClientToClass = ResultKt("Checkin Client to Class")
        val editClientProfile = ResultKt("Edit Client Profile")
        val selectLocation = ResultKt("Select Location")
        val selectMultiLocation = ResultKt("Select Multi-Location")
        val switchLocationsToBook = ResultKt("Switch Locations to Book")
        val favoriteLocation = ResultKt("Favorite Location")
        val locationSearchResult = ResultKt("Location Search Result")
        val useCurrentLocation = ResultKt("Use Current Location")
        val selectDate = ResultKt("Select Date")
        val selectFamilyMember = ResultKt("Select Family Member")
        val filterStaff = ResultKt("Filter Staff")
        val addToCalendar = ResultKt("Add to calendar")
        val authorization = ResultKt("Authorization")
        val shareMilestone = ResultKt("Share Milestone")
        val appLaunch = ResultKt("App Launch")
        val appInstall = ResultKt("App Install")
        val stripePollingTask = ResultKt("StripePollingTask")
        val stripeWebViewCheckout = ResultKt("StripeWebViewCheckout")
        val savingNotificationsPreferences = ResultKt("Saving Notifications Preferences")
        val ftcAuditLog = ResultKt("FTCAuditLog")
        /**
         * Same type and text as EventName.selectPaymentMethod. Whether the two are equal depends
         * on how ResultKt compares, so code that tells the two apart should compare by reference.
         */
        val selectPaymentMethod = ResultKt("Select payment method")
        val cartCompleteButton = ResultKt("Cart Complete Button")
        val error = ResultKt("Error")
        val failure = ResultKt("Failure")
    }

    /** The categories screen views are reported under. */
    object Categories {
        /**
         * A plain String, not a holder type, so it goes where untyped text is taken.
         */
        val appointments = "appointments"
    }

    /**
     * Slugs wrapped in ScreenIds. Some texts here are also used as ScreenView slugs, such as
     * "bottom-sheet" and "first-time", but those are ScreenSlug values and belong to a different
     * type.
     */
    object ScreenId {
        val classDetails = ScreenIds("class-details")
        val schedule = ScreenIds("schedule")
        val login = ScreenIds("login")
        val appointmentTimes = ScreenIds("appointment-times")
        val appointmentDetails = ScreenIds("appointment-details")
        val appointmentAddOns = ScreenIds("appointment-add-ons")
        val appointmentSummary = ScreenIds("appointment-summary")
        val home = ScreenIds("home")
        val more = ScreenIds("more")
        val virtualWellness = ScreenIds("virtual-wellness")
        val menu = ScreenIds("menu")
        val profile = ScreenIds("profile")
        val video = ScreenIds("video")
        val buy = ScreenIds("buy")
        val appLaunch = ScreenIds("app-launch")
        val app = ScreenIds("app")
        val deepLink = ScreenIds("deep-link")
        val dexusAuthService = ScreenIds("dexus-auth-service")
        val milestones = ScreenIds("milestones")
        val milestoneDetails = ScreenIds("milestone-details")
        val recentMilestones = ScreenIds("recent-milestones")
        val manual = ScreenIds("manual")
        val checkInNotification = ScreenIds("check-in-notification")
        val socialPushNotification = ScreenIds("social-push-notification")
        val reviewNotification = ScreenIds("review-notification")
        val transactionalPushNotification = ScreenIds("transactional-push-notification")
        val paymentFlow = ScreenIds("payment-flow")
        val settings = ScreenIds("settings")
        val firstTime = ScreenIds("first-time")
        val reminder = ScreenIds("reminder")
        val referral = ScreenIds("referral")
        val list = ScreenIds("list")
        val bottomSheet = ScreenIds("bottom-sheet")
        val buyCategories = ScreenIds("buy-categories")
        val addOnItem = ScreenIds("add-on-item")
    }

    /**
     * The private constructor leaves the companion factories as the only way to build an instance
     * from outside. As a data class, equality covers both name and screen, so two views that share
     * a name but have different slugs are different values.
     */
    data class ScreenView private constructor(val name: ResultKt, val screen: ScreenSlug) {
        companion object {
            // The screen is derived from the name: lower-cased, trimmed, spaces turned into dashes.
            fun fromName(name: String): ScreenView {
                // Locale.ROOT keeps lower-casing the same whatever the device language, and trim
                // runs before the replace, so outer spaces are dropped instead of becoming dashes.
                // Only the space character is replaced: "Sign in" gives "sign-in", while two
                // spaces in a row give "--". Existing dashes are kept, so "Appointment Add-ons"
                // gives "appointment-add-ons".
                val screen = name.lowercase(Locale.ROOT).trim().replace(" ", "-")
                // The name is stored exactly as passed, untrimmed and with its case, while only
                // the slug is normalized.
                return ScreenView(ResultKt(name), ScreenSlug(screen))
            }

            /**
             * The slug is taken as given, with no lower-casing, trimming or dashing, so callers
             * must pass it already formatted. This factory is used where the slug differs from
             * what fromName would derive.
             */
            fun create(name: String, screen: String): ScreenView =
                ScreenView(ResultKt(name), ScreenSlug(screen))
        }
    }

    /**
     * Entries built with fromName derive their slug from the name. Entries built with create
     * supply it, either because it differs from the name or, as with "app-launch", because it is
     * spelled out even though it matches.
     */
    object ScreenViews {
        val home = ScreenView.fromName("Home")
        val schedule = ScreenView.fromName("Schedule")
        val buy = ScreenView.fromName("Buy")
        /**
         * fromName would give "virtual-wellness"; create reports this view under "video" instead,
         * which is the text of ScreenId.video.
         */
        val virtualWellness = ScreenView.create("Virtual Wellness", "video")
        val clientProfile = ScreenView.create("Client Profile", "profile")
        val editClientProfile = ScreenView.create("Edit Client Profile", "profile-edit")
        val more = ScreenView.fromName("More")
        val menu = ScreenView.create("Menu", "menu")
        val classDetails = ScreenView.create("Class Details", "class-details")
        val appointmentDetails = ScreenView.fromName("Appointment Details")
        val staffDetail = ScreenView.fromName("Staff Detail")
        val videoDetail = ScreenView.fromName("Video Detail")
        /**
         * The three location-picker views share the name "Select Location" and differ only in the
         * slug ("quick-view", "list-view" or "map-view"), so analytics can tell which variant was
         * shown.
         */
        val selectLocationQuickView = ScreenView.create("Select Location", "quick-view")
        val selectLocationListView = ScreenView.create("Select Location", "list-view")
        val selectLocationMapView = ScreenView.create("Select Location", "map-view")
        val locationSearch = ScreenView.create("Location Search", "search")
        val selectMultiLocation = ScreenView.create("Select Multi-Location", "multi-location-view")
        val switchLocationsAndBook =
            ScreenView.create("Switch Locations to Book", "switch-locations-and-book")
        val promo = ScreenView.fromName("Promo")
        val promoLink = ScreenView.fromName("Promo Link")
        val promoCaption = ScreenView.fromName("Promo Caption")
        val promoLongPress = ScreenView.create("Promo Long Press", "promo")
        /**
         * The slug "cart-checkout" matches the text of ActionName.cartCheckout and
         * EventName.cartCheckout rather than the name "Cart".
         */
        val cart = ScreenView.create("Cart", "cart-checkout")
        val familyAccounts = ScreenView.create("Family Accounts", "family-accounts")
        val dialog = ScreenView.create("Dialog", "dialog")
        val bottomSheet = ScreenView.create("Bottom Sheet", "bottom-sheet")
        val selectPricingOption = ScreenView.fromName("Select Pricing Option")
        val app = ScreenView.fromName("App")
        val login = ScreenView.fromName("Login")
        val horizontalCalendar = ScreenView.fromName("Horizontal Calendar")
        val appointmentBookableTimes = ScreenView.fromName("Appointment Bookable Times")
        val appointmentAddOns = ScreenView.fromName("Appointment Add-ons")
        /**
         * fromName gives "appointment-service-bottom-sheet", a different slug from
         * ScreenViews.bottomSheet's "bottom-sheet".
         */
        val appointmentServiceBottomSheet =
            ScreenView.fromName("Appointment Service Bottom Sheet")
        val appointmentSummary = ScreenView.fromName("Appointment Summary")
        val selectPassPricingOption = ScreenView.fromName("Select Pass Pricing Option")
        val goToDate = ScreenView.fromName("Go To Date")
        val goToWeek = ScreenView.fromName("Go To Week")
        val milestones = ScreenView.fromName("Milestones")
        val milestoneDetails = ScreenView.fromName("Milestone Details")
        val appLaunch = ScreenView.create("App Launch", "app-launch")
        val webLink = ScreenView.create("Web Link", "web-link")
        val clientIdCard = ScreenView.fromName("Client Id Card")
        val settings = ScreenView.fromName("Settings")
        val contactUs = ScreenView.fromName("Contact Us")
        val perkville = ScreenView.fromName("Perkville")
        val recentNotifications = ScreenView.fromName("Recent Notifications")
        val reviews = ScreenView.fromName("Reviews")
        val helpCenter = ScreenView.fromName("Help Center")
        val giveUsFeedback = ScreenView.fromName("Give Us Feedback")
        val signIn = ScreenView.fromName("Sign in")
        val signOut = ScreenView.fromName("Sign out")
        val createAccount = ScreenView.fromName("Create Account")
        /**
         * The whole sentence becomes the slug "stripe-web-checkout-screen"; the name keeps its
         * lower-case words as written.
         */
        val stripeWebCheckoutScreen = ScreenView.fromName("Stripe web checkout screen")
        val notificationsPreferences = ScreenView.fromName("Notifications Preferences")
        val notificationsLocations = ScreenView.fromName("Notifications Locations")
        /**
         * The slugs "first-time" and "reminder" have the same text as ScreenId.firstTime and
         * ScreenId.reminder, not the slugs fromName would derive from these longer names.
         */
        val notificationsRequestFirstTime =
            ScreenView.create("Notifications Request First Time", "first-time")
        val notificationsRequestReminder =
            ScreenView.create("Notifications Request Reminder", "reminder")
        val okayAllow = ScreenView.fromName("Okay Allow")
        val goToSettings = ScreenView.fromName("Go to settings")
        val dismiss = ScreenView.fromName("Dismiss")
        val callButton = ScreenView.fromName("Call button")
        val preferences = ScreenView.fromName("Preferences")
        val quickPickerLocation = ScreenView.fromName("Quick Picker Location")
        val multiLocationPicker = ScreenView.fromName("Multi Location Picker")
        val serviceSelection = ScreenView.fromName("Service Selection")
    }

    /** The class details screen as the booking success actions report it. */
    object Screen {
        /**
         * Same text as ScreenId.classDetails but a separate ScreenIds instance; equality between
         * the two depends on how ScreenIds compares.
         */
        val ClassDetails = ScreenIds("class-details")
    }

    /** Parts of a screen reported as a view of their own. */
    object Element {
        /**
         * A ScreenView rather than a ScreenIds, so it carries both the name "Booking Success" and
         * the slug "booking-success".
         */
        val BookingSuccess = ScreenView.create("Booking Success", "booking-success")
    }

    /**
     * Kept at the top level of AnalyticsConstants instead of inside ParamKey, so callers reach it
     * as AnalyticsConstants.appRegionKey.
     */
    val appRegionKey = AnalyticsParam.Key("appRegion")

    /**
     * Keys wrap camelCase parameter names in AnalyticsParam.Key, apart from the utm_ entries. The
     * key text is what analytics reports, so renaming a property is safe but changing a string
     * changes the reported data.
     */
    object ParamKey {
        val isFavorite = AnalyticsParam.Key("isFavorite")
        val numberOfGymsDisplayed = AnalyticsParam.Key("numberOfGymsDisplayed")
        val totalNumberOfGyms = AnalyticsParam.Key("totalNumberOfGyms")
        val numberOfGymsSelected = AnalyticsParam.Key("numberOfGymsSelected")
        val maxSelectableGyms = AnalyticsParam.Key("maxSelectableGyms")
        val numberOfFavorites = AnalyticsParam.Key("numberOfFavorites")
        val isLocationUsageAuthorized = AnalyticsParam.Key("isLocationUsageAuthorized")
        val isBookingForOther = AnalyticsParam.Key("isBookingForOther")
        val isNotesSubmitted = AnalyticsParam.Key("isNotesSubmitted")
        val cartId = AnalyticsParam.Key("cartId")
        val clientId = AnalyticsParam.Key("clientId")
        val locationId = AnalyticsParam.Key("locationId")
        val country = AnalyticsParam.Key("country")
        val numberOfItems = AnalyticsParam.Key("numberOfItems")
        val numberOfPaymentMethods = AnalyticsParam.Key("numberOfPaymentMethods")
        val paymentMethods = AnalyticsParam.Key("paymentMethods")
        val cartTotal = AnalyticsParam.Key("cartTotal")
        val numberOfDaysFromToday = AnalyticsParam.Key("numberOfDaysFromToday")
        val dayOfWeek = AnalyticsParam.Key("dayOfWeek")
        val isAllStaff = AnalyticsParam.Key("isAllStaff")
        val numberOfSelectedStaff = AnalyticsParam.Key("numberOfSelectedStaff")
        val numberOfAvailableStaff = AnalyticsParam.Key("numberOfAvailableStaff")
        val numberOfFamilyMembers = AnalyticsParam.Key("numberOfFamilyMembers")
        val numberOfAvailableAddOns = AnalyticsParam.Key("numberOfAvailableAddOns")
        val numberOfSelectedAddOns = AnalyticsParam.Key("numberOfSelectedAddOns")
        val numberOfPricingOptionsFetched = AnalyticsParam.Key("numberOfPricingOptionsFetched")
        val isPass = AnalyticsParam.Key("isPass")
        val itemType = AnalyticsParam.Key("itemType")
        val isPricingOption = AnalyticsParam.Key("isPricingOption")
        val isSingleSession = AnalyticsParam.Key("isSingleSession")
        val isDependent = AnalyticsParam.Key("isDependent")
        // Kotlin normally gives a property whose name starts with "is" a Java getter with that
        // same name, so Java would call isContractPurchase(). This annotation makes Java call
        // getIsContractPurchase() instead, while the other is-prefixed keys here keep the default
        // getter name.
        @get:JvmName("getIsContractPurchase")
        val isContractPurchase = AnalyticsParam.Key("isContractPurchase")
        val indexOfCard = AnalyticsParam.Key("indexOfCard")
        val isAchieved = AnalyticsParam.Key("isAchieved")
        val nameOfCard = AnalyticsParam.Key("nameOfCard")
        val isNewAchievement = AnalyticsParam.Key("isNewAchievement")
        val link = AnalyticsParam.Key("link")
        val paymentMethod = AnalyticsParam.Key("paymentMethod")
        val paymentIntentId = AnalyticsParam.Key("paymentIntentId")
        val isFromPollingPaymentFlow = AnalyticsParam.Key("isFromPollingPaymentFlow")
        val step = AnalyticsParam.Key("step")
        val result = AnalyticsParam.Key("result")
        val intentStatus = AnalyticsParam.Key("intentStatus")
        val errorMessage = AnalyticsParam.Key("errorMessage")
        val retryCount = AnalyticsParam.Key("retryCount")

        val numberOfSubscribedLocations = AnalyticsParam.Key("numberOfSubscribedLocations")
        val gymId = AnalyticsParam.Key("gymId")
        val notificationsMap = AnalyticsParam.Key("notificationsMap")
        val notificationCategory = AnalyticsParam.Key("notificationCategory")
        val action = AnalyticsParam.Key("action")
        val userId = AnalyticsParam.Key("userId")
        val recordId = AnalyticsParam.Key("recordId")
        val orderId = AnalyticsParam.Key("orderId")
        val contractId = AnalyticsParam.Key("contractId")
        val studioId = AnalyticsParam.Key("studioId")
        val preSignedUrl = AnalyticsParam.Key("preSignedUrl")

        val referrer = AnalyticsParam.Key("referrer")
        // These three keys use snake_case to match the standard UTM query-parameter names, unlike
        // the camelCase keys around them.
        val utmCampaign = AnalyticsParam.Key("utm_campaign")
        val utmSource = AnalyticsParam.Key("utm_source")
        val utmMedium = AnalyticsParam.Key("utm_medium")

        val bookedFromReferral = AnalyticsParam.Key("bookedFromReferral")
        val campaign = AnalyticsParam.Key("campaign")

        val serviceFeeMap = AnalyticsParam.Key("serviceFeeMap")
        val paymentMethodType = AnalyticsParam.Key("paymentMethodType")
        val cartPaymentFlag = AnalyticsParam.Key("cartPaymentFlag")
        val serviceFeeTotalAmount = AnalyticsParam.Key("serviceFeeTotalAmount")
        val errorType = AnalyticsParam.Key("errorType")
        val tipAmount = AnalyticsParam.Key("tipAmount")
    }
}
