/*
 * Drives the profile wallet page against a running StudioServer under Robolectric. Each test opens
 * the main tabs and either attaches a ProfileWalletFragment itself or reaches the one the Profile
 * tab hosts. It then polls with idleUntil until the adapter items or the visible texts show the
 * expected rows. Rows are read in two ways: walletAdapter items at positions isValidPosition
 * accepts, and the shown TextView texts gathered in view order by the texts helper. The card tests
 * share addACardThroughTheForm, which walks the add-card activity and hands its result back to the
 * main activity. setUp and tearDown give every test a freshly started server.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.PurchaseSeed
import backend.Studio
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.views.AddPaymentCardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.time.ZoneOffset
import java.util.Locale
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens
import testsupport.pickUser

/**
 * The profile's wallet page in the signed-in app (its Koin graph, the backend stand-in): it lists
 * the client's passes under active and inactive memberships, the seeded saved card, the account
 * balance and the recent purchases, each row with its texts (the family member's passes and purchases once
 * picked in the Profile header); deleting a card asks first, then the card is gone.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class WalletTest {

    /**
     * Started anew before each test and stopped after it. Tests change its studio data (passes,
     * purchases, family) before calling openMainTabs, so the app's first load already sees those
     * changes.
     */
    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        // The result of pointAppHere is what gets stored, so the chain yields the same
        // StudioServer the tests use.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun tearDown() {
        // Screens are closed before the server stops, so no open screen is left while its server
        // goes away.
        closeScreens()
        server.stop()
    }

    @Test
    fun listsTheSavedCardTheAccountAndThePurchases() {
        // The fragment is added over android.R.id.content rather than reached through the Profile
        // tab; commitNow makes its view exist before requireView is called.
        val main = server.openMainTabs() as FragmentActivity
        val wallet = ProfileWalletFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()

        // rows() reads the adapter again on every call, so it works both inside idleUntil polls
        // and in the assertions after them.
        fun rows(): List<ProfileState> = (0 until wallet.walletAdapter.itemCount)
            .filter { wallet.walletAdapter.isValidPosition(it) }
            .map { wallet.walletAdapter.getItem(it) }
        idleUntil { rows().any { it is ProfileState.Purchase } }

        val methods = rows().filterIsInstance<ProfileState.PaymentMethodState>().map { it.paymentMethodEntity }
        // single() fails the test if the wallet lists no bank card or more than one.
        val card = methods.filterIsInstance<PaymentMethod2.BankCard>().single()
        assertEquals("4242", card.lastFourDigits)
        assertTrue(methods.any { it is PaymentMethod2.Account })
        assertEquals(2, rows().count { it is ProfileState.Purchase })
        // The rows show their own texts: the card, the balance and each purchase's name.
        val texts = wallet.requireView().requireViewById<View>(R.id.purchaseList).texts()
        assertTrue(texts.any { "4242" in it })
        // Beyond the count, every studio purchase's item name must appear among the shown texts.
        assertTrue(texts.containsAll(server.studio.purchases.map { it.item }))
    }

    @Test
    fun deletingACardAsksFirstAndAFreshWalletNoLongerListsIt() {
        val main = server.openMainTabs() as FragmentActivity
        // Each call adds a new fragment, so the second call below reads the server again instead
        // of reusing the first fragment's state.
        fun open(): ProfileWalletFragment = ProfileWalletFragment().also {
            main.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
        // The second safe cast drops account entries, so cards() keeps only BankCard rows.
        fun ProfileWalletFragment.cards() = (0 until walletAdapter.itemCount)
            .filter { walletAdapter.isValidPosition(it) }
            .mapNotNull { (walletAdapter.getItem(it) as? ProfileState.PaymentMethodState)?.paymentMethodEntity as? PaymentMethod2.BankCard }
        val wallet = open()
        val list = wallet.requireView().requireViewById<View>(R.id.purchaseList)
        // The trash icon has to be shown, not merely present, before it is clicked; findViewById
        // returns the first one, the only card here.
        idleUntil { list.findViewById<View>(R.id.trashCanImage)?.isShown == true }

        list.findViewById<View>(R.id.trashCanImage)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first fragment itself drops the card once the confirmed delete completes.
        idleUntil { wallet.cards().isEmpty() }

        // A wallet opened afresh reads the server's list: the card is gone there.
        val again = open()
        // A purchase row proves the new wallet has loaded, so the empty card list below is not a
        // list still loading.
        idleUntil { (0 until again.walletAdapter.itemCount).any { again.walletAdapter.isValidPosition(it) && again.walletAdapter.getItem(it) is ProfileState.Purchase } }
        assertTrue(again.cards().isEmpty())
    }

    @Test
    fun addACardThroughTheCardFormIsListedInTheWallet() {
        // The expiry is typed with a two-digit year.
        val (wallet, list) = addACardThroughTheForm("12/30")
        idleUntil {
            val methods = (0 until wallet.walletAdapter.itemCount).filter { wallet.walletAdapter.isValidPosition(it) }
                .mapNotNull { (wallet.walletAdapter.getItem(it) as? ProfileState.PaymentMethodState)?.paymentMethodEntity }
            // Both checks are needed: the account row shows the list was rebuilt after the form's
            // result, and the 4444 text shows the new card on screen.
            methods.any { it is PaymentMethod2.Account } && list.texts().any { "4444" in it }
        }
    }

    @Test
    fun aCardAddedWithAFourDigitExpiryYearKeepsItsMonthAndYear() {
        // Only the fragment is used here, so only the pair's first component is destructured.
        val (wallet) = addACardThroughTheForm("12/2030")
        // The new card is found by 4444, the last four digits of the number typed in the form;
        // added() returns null until it has loaded.
        fun added() = (0 until wallet.walletAdapter.itemCount).filter { wallet.walletAdapter.isValidPosition(it) }
            .mapNotNull { (wallet.walletAdapter.getItem(it) as? ProfileState.PaymentMethodState)?.paymentMethodEntity as? PaymentMethod2.BankCard }
            .firstOrNull { it.lastFourDigits == "4444" }
        idleUntil { added() != null }
        // The stand-in keeps the expiry as the month's first, in UTC.
        val expiry = added()!!.expirationDate!!.toInstant().atOffset(ZoneOffset.UTC)
        assertEquals(2030 to 12, expiry.year to expiry.monthValue)
    }

    /** Adds the card ending 4444, expiring [expiry], through the wallet's card form, and comes back to the wallet. */
    private fun addACardThroughTheForm(expiry: String): Pair<ProfileWalletFragment, View> {
        val main = server.openMainTabs() as FragmentActivity
        val wallet = ProfileWalletFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()
        val list = wallet.requireView().requireViewById<View>(R.id.purchaseList)
        val addACard = main.getString(R.string.add_a_card_button_text)
        // findText matches a TextView's exact text, so the button is looked up by its string
        // resource.
        idleUntil { list.findText(addACard)?.isShown == true }

        list.findText(addACard)!!.performClick()
        // Robolectric records the intent instead of starting the activity. The test checks that
        // the intent targets the card form, then builds the form from it.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddPaymentCardActivity::class.java.name, started.component?.className)
        // setup() takes the form through create, start and resume, so its fields exist before they
        // are filled.
        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, started).setup().get()
        form.findViewById<EditText>(R.id.edit_add_card_name)!!.setText("Jamie Rivera")
        form.findViewById<EditText>(R.id.edit_add_card_number)!!.setText("5555555555554444")
        form.findViewById<EditText>(R.id.edit_add_card_expiry)!!.setText(expiry)
        // Idling the main looper lets the work posted by this click run before the billing section
        // is read.
        form.findViewById<View>(R.id.button_solid_primary)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The billing country list names the countries.
        val countries = form.findViewById<Spinner>(R.id.spinner_add_card_country)!!
        // Names are read from position 1 on, so a count above 1 means at least one real country
        // has arrived.
        idleUntil { countries.count > 1 }
        assertTrue((1 until countries.count).map { countries.getItemAtPosition(it).toString() }.containsAll(listOf("United States", "Canada")))
        // The form then shows the states of the country it picked itself (here the United Kingdom, which has none):
        // the United States is picked after that answer, as a user sees it, since both answers fill one state list.
        val states = form.findViewById<Spinner>(R.id.spinner_add_card_us_states)!!
        idleUntil { states.count > 1 || states.getItemAtPosition(0) == form.getString(R.string.add_card_no_states) }

        // With its billing address the card is added, and the wallet lists it when it loads again.
        countries.setSelection((1 until countries.count).first { countries.getItemAtPosition(it).toString() == "United States" })
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<EditText>(R.id.edit_add_card_street)!!.setText("1 Harbor Way")
        form.findViewById<EditText>(R.id.edit_add_card_city)!!.setText("Portland")
        form.findViewById<EditText>(R.id.edit_add_card_zip)!!.setText("97201")
        // The United States answer must fill the state list before position 1, its first real
        // state, is chosen.
        idleUntil { states.count > 1 }
        states.setSelection(1)
        form.findViewById<View>(R.id.button_submit_paycode)!!.performClick()
        // The test waits until the form finishes after submitting, and only then returns a result
        // to the main activity.
        idleUntil { form.isFinishing }
        // Back from the form, the wallet reloads as a pull to refresh does (load(true)): from the studio, with the card
        // and the balance.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null)
        // The list view comes back with the fragment, so callers can read its shown texts after
        // the reload.
        return wallet to list
    }

    @Test
    fun showsTheActivePassAndAUsedUpOneUnderInactiveMemberships() {
        // The pass is added before the app opens, so the first wallet load already includes it.
        server.studio.passes += Studio.Pass("pass-90", "po-1", "Drop-in class", "2026-10-01", "2026-10-31", 1, 0)
        val main = server.openMainTabs() as FragmentActivity
        val wallet = ProfileWalletFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()

        val list = wallet.requireView().requireViewById<View>(R.id.purchaseList)
        // A pass row's own text: "Drop-in class" also names a recent purchase.
        idleUntil { "1 of 1 visits" in list.texts() }

        // The expected expiry text uses the short date format of the default locale, so it matches
        // the screen under any locale the test runs in.
        val expires = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(java.sql.Date.valueOf("2027-05-02"))
        // take(7) pins the order of the first rows: the active heading with its pack, then the
        // inactive heading with the added pass.
        assertEquals(
            listOf(
                "Active memberships", "10-class pack", "3 of 10 visits used", "Expires $expires",
                "Inactive memberships", "Drop-in class", "1 of 1 visits",
            ),
            list.texts().take(7),
        )
    }

    /** The text view showing [text] under [this]. */
    private fun View.findText(text: String): View? = when (this) {
        is TextView -> takeIf { this.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    @Test
    fun theFamilyMemberPickedInTheProfileHeaderHasTheWalletAndTheOwnerPickedAgainHasTheirs() {
        // Riley, the account's family member, bought a drop-in yesterday and holds an unused 10-class pack.
        val yesterday = java.time.LocalDateTime.now(testsupport.STUDIO_ZONE).minusDays(1).withNano(0)
        // A purchase stamped one day back in the studio's zone, with nanoseconds dropped, goes to
        // the family member keyed user-78, so that member's wallet holds exactly one purchase.
        server.studio.family.getValue("user-78").purchases += PurchaseSeed(880090, "Drop-in class", yesterday.format(Studio.TIME), 25.0, 25.0)
        val main = server.openMainTabs() as FragmentActivity
        // Selecting the Profile navigation item creates ProfileFragment, whose child fragments
        // include the wallet page.
        main.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // The Profile tab's wallet page, which the pager keeps alive.
        fun wallet(): ProfileWalletFragment? = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ProfileFragment>().firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<ProfileWalletFragment>()?.firstOrNull()
        // Before the fragment or its view exists, purchases() and texts() return 0 and an empty
        // list, so they can be polled safely.
        fun purchases(): Int = wallet()?.walletAdapter?.let { adapter ->
            (0 until adapter.itemCount).count { adapter.isValidPosition(it) && adapter.getItem(it) is ProfileState.Purchase }
        } ?: 0
        fun texts(): List<String> = wallet()?.view?.findViewById<View>(R.id.purchaseList)?.texts().orEmpty()
        // The tab at index 1 is selected only after the bar has more than one tab.
        idleUntil { main.findViewById<TabLayout>(R.id.bottom_bar)?.let { it.tabCount > 1 } == true }
        main.requireViewById<TabLayout>(R.id.bottom_bar).getTabAt(1)!!.select()
        // The owner's view shows the seeded pack with 3 visits used, plus two purchases.
        idleUntil { "3 of 10 visits used" in texts() && purchases() == 2 }

        // Entry 1 of the header's picker is chosen. The wallet must then replace the owner's rows
        // rather than add to them: the old pack text must vanish and the count drop to 1.
        pickUser(main, R.id.profile_background_title, 1, "Riley Rivera")
        idleUntil { "0 of 10 visits used" in texts() && "3 of 10 visits used" !in texts() && purchases() == 1 }
        // Exactly one "Drop-in class" text: the member's added purchase, with none of the owner's
        // rows left.
        assertEquals(1, texts().count { it == "Drop-in class" })

        // Picking entry 0 brings the owner's rows back, checked by the same text and purchase
        // count as at the start.
        pickUser(main, R.id.profile_background_title, 0, "Jamie Rivera")
        idleUntil { "3 of 10 visits used" in texts() && purchases() == 2 }
    }


    /** The texts shown under [this], in order. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter { it.isNotEmpty() && isShown }
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
