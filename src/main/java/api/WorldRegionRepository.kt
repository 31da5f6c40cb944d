/*
 * Each public load builds a URL and calls the private get. That method queues one GET carrying the
 * stored access token on the injected queue and decodes the body with the injected Gson into the
 * requested type. It also substitutes a default for an empty answer, so listeners never receive
 * null. Two pieces of state live here: the countries from the last successful load, which
 * getCountries reads back, and an in-memory list of gift cards guarded by its own lock.
 */
package api

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.domain.LiabilityRelease
import com.mindbodyonline.domain.WorldRegionCountry
import com.mindbodyonline.domain.WorldRegionProvince
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.GenderOption
import com.weldaza.fma.core.data.remote.model.SiteSetting
import com.weldaza.fma.model.GetClientReferralTypesResponse
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import java.lang.reflect.Type
import network.ApiRequest

/**
 * A site's client-profile settings over Volley (sites/{siteId}/...): its liability release, the
 * client fields it requires, the referral types and gender options it offers, its named settings (locale,
 * country, booking rules); and the world's countries and their
 * provinces (worldregions/...). Requests carry the signed-in user's token.
 */
class WorldRegionRepository(
    private val queue: RequestQueue,
    private val gson: Gson,
    private val environment: EnvironmentManager,
    private val tokens: TokenStorage,
) {
    /**
     * For site 42 and the path settings, this gives the base URL plus sites/42/settings.
     */
    private fun siteUrl(siteId: Int, path: String) = environment.apiBaseUrl() + "sites/$siteId/$path"

    /**
     * The list is held only in memory, for this instance's lifetime, and every access locks on the
     * list itself.
     */
    private val giftCards = mutableListOf<com.mindbodyonline.domain.dataModels.GiftCard>()

    /** Keeps [giftCard] (a card the client entered at checkout) for later, in place of one with its number. */
    fun saveGiftCard(giftCard: com.mindbodyonline.domain.dataModels.GiftCard) = synchronized(giftCards) {
        // A card counts as the same when both number and siteID match. The old copy is dropped, so
        // the newest copy sits last.
        giftCards.removeAll { it.number == giftCard.number && it.siteID == giftCard.siteID }
        giftCards.add(giftCard)
    }

    /**
     * No empty default is given, so an empty answer arrives as a LiabilityRelease decoded from an
     * empty JSON object.
     */
    fun getLiabilityRelease(
        siteId: Int,
        listener: Response.Listener<LiabilityRelease>,
        errorListener: Response.ErrorListener,
    ) {
        get(siteUrl(siteId, "liabilityRelease"), LiabilityRelease::class.java, listener, errorListener)
    }

    /**
     * Follows the same empty-answer rule as getLiabilityRelease.
     */
    fun getRequiredClientFields(
        siteId: Int,
        listener: Response.Listener<GetRequiredClientFieldsResponse>,
        errorListener: Response.ErrorListener,
    ) {
        get(siteUrl(siteId, "requiredClientFields"), GetRequiredClientFieldsResponse::class.java, listener, errorListener)
    }

    fun getClientReferralTypes(
        siteId: Int,
        listener: Response.Listener<GetClientReferralTypesResponse>,
        errorListener: Response.ErrorListener,
    ) {
        get(siteUrl(siteId, "clientReferralTypes"), GetClientReferralTypesResponse::class.java, listener, errorListener)
    }

    /**
     * The flags go into the query as true or false, so site 7 with true and false gives
     * sites/7/genderOptions?includeInactive=true&includeSystem=false. An empty answer arrives as
     * an empty list.
     */
    fun getGenderOptions(
        siteId: Int,
        includeInactive: Boolean,
        includeSystem: Boolean,
        listener: Response.Listener<List<GenderOption>>,
        errorListener: Response.ErrorListener,
    ) {
        get(
            siteUrl(siteId, "genderOptions?includeInactive=$includeInactive&includeSystem=$includeSystem"),
            object : TypeToken<List<GenderOption>>() {}.type, listener, errorListener, emptyList(),
        )
    }

    /** The site's named settings (StudioLocale, StudioCountryCode, ...), each with its value and the value's type. */
    fun getSiteSettings(
        siteId: Int,
        listener: Response.Listener<List<SiteSetting<Any>>>,
        errorListener: Response.ErrorListener,
    ) {
        get(siteUrl(siteId, "settings"), object : TypeToken<List<SiteSetting<Any>>>() {}.type, listener, errorListener, emptyList())
    }

    /**
     * Only a successful answer updates the cached list; a failure leaves the previous countries in
     * place.
     */
    fun loadCountries(
        listener: Response.Listener<List<WorldRegionCountry>>,
        errorListener: Response.ErrorListener,
    ) {
        get(
            environment.apiBaseUrl() + "worldregions/countries",
            object : TypeToken<List<WorldRegionCountry>>() {}.type,
            Response.Listener<List<WorldRegionCountry>> { countries ->
                loadedCountries = countries
                // The cache is set first, so a listener that calls getCountries already sees this
                // list.
                listener.onResponse(countries)
            },
            errorListener, emptyList(),
        )
    }

    /** The countries last loaded; none before a load has answered. */
    @Volatile
    private var loadedCountries: List<WorldRegionCountry> = emptyList()

    fun getCountries(): List<WorldRegionCountry> = loadedCountries

    /** The states (provinces) of [country]; errors go to [errorListener] when one is given. */
    fun loadProvinces(
        country: WorldRegionCountry,
        listener: Response.Listener<List<WorldRegionProvince>>,
        errorListener: Response.ErrorListener?,
    ) {
        // Without an error listener, a failure reaches the listener as an empty list, which looks
        // the same as a country with no provinces.
        getProvinces(country.code.orEmpty(), listener, errorListener ?: Response.ErrorListener { listener.onResponse(emptyList()) })
    }

    /**
     * The code is put into the path as given, without encoding.
     */
    fun getProvinces(
        countryCode: String,
        listener: Response.Listener<List<WorldRegionProvince>>,
        errorListener: Response.ErrorListener,
    ) {
        get(
            environment.apiBaseUrl() + "worldregions/countries/$countryCode/provinces",
            object : TypeToken<List<WorldRegionProvince>>() {}.type, listener, errorListener, emptyList(),
        )
    }

    /** An empty answer is taken as [empty] (for an object: one with no fields), so listeners never see null. */
    private fun <T : Any> get(
        url: String,
        type: Type,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
        empty: T? = null,
    ) {
        // The token is read on every request. The listener gets the decoded body; failing that,
        // the caller's empty value; failing that, the type decoded from an empty JSON object. List
        // loads pass emptyList as their empty value.
        queue.add(
            ApiRequest<T?>(
                Request.Method.GET, url, null, type, gson, tokens.getToken()?.accessToken,
                { response -> listener.onResponse(response ?: empty ?: gson.fromJson<T>("{}", type)) },
                errorListener,
            )
        )
    }

    /**
     * getInstance returns the instance bound in Koin. The two helpers depend only on their
     * arguments and the device locale.
     */
    companion object {
        /** The app's one instance (bound in Koin), for Java callers. */
        @JvmStatic
        fun getInstance(): WorldRegionRepository = org.koin.java.KoinJavaComponent.get(WorldRegionRepository::class.java)

        /** The index in [countries] of the device's country; 0 when it isn't listed. */
        @JvmStatic
        fun getDefaultCountryIndex(countries: List<WorldRegionCountry>): Int =
            countries.indexOfFirst { it.code.equals(java.util.Locale.getDefault().country, ignoreCase = true) }.coerceAtLeast(0)

        /** How many of [countries] have states (provinces) to choose from. */
        @JvmStatic
        fun countStates(countries: List<WorldRegionCountry>): Int = countries.count { it.hasProvinces }
    }
}
