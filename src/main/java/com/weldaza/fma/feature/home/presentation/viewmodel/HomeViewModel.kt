/*
 * Runs the home screen: it fetches the home modules, turns each into a card view model and relays
 * every card's events to the fragment through one stream per event kind. load (run once from init)
 * subscribes to the selected location and the global settings, then fetchModules gets the modules
 * and loadModules builds the cards. Inside loadModules, processModulesForWhatsHot reorders the
 * modules and adds promotion and milestone modules, then pick-a-spot reservations are looked up
 * before the cards are built. The location and settings subscriptions store siteSettingsDetails,
 * globalFlags and nextVisitRefreshed, which are read when cards are built, and modulesLoaded
 * decides whether load runs at all. The members after addToPromoMap turn the relayed card events
 * into the screen's navigation and dialog events.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.core.domain.PromoGroupWithPromo
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.domain.WapPromoGroupEntity
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.core.flags.isFtcAllowed
import com.weldaza.fma.core.functional.LiveEventSource
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.toResultFlow
import com.weldaza.fma.feature.book.domain.interactor.ShortLinkInteractor
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.home.domain.interactor.GetHomeModules
import com.weldaza.fma.feature.home.domain.interactor.GetPromoGroups
import com.weldaza.fma.feature.home.domain.interactor.GetPromos
import com.weldaza.fma.feature.home.presentation.HomeUiState
import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.milestones.data.MilestoneEvent
import com.weldaza.fma.feature.milestones.data.MilestoneRepository
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel
import com.weldaza.fma.feature.milestones.data.SharedPreferencesMilestoneStorage
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import com.weldaza.fma.feature.profile.domain.interactor.CancelAppointmentFlow
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.VideoPlayerFragmentArgs
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.mindbodyonline.connect.utils.Endpoint
import com.mindbodyonline.pickaspot.domain.ClassLocation
import com.mindbodyonline.pickaspot.domain.ClassId
import com.mindbodyonline.pickaspot.domain.LocationId
import com.mindbodyonline.pickaspot.domain.SpotIds
import com.mindbodyonline.pickaspot.domain.SpotReservation
import com.mindbodyonline.pickaspot.domain.usecase.GetReservations
import config.AppConfig
import deeplink.DeepLinkRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mapper.VisitMapper
import params.HomeModulesParams
import params.PromoParams
import app.mapper.toPickaSpotKey

/**
 * Every collaborator is injected. Several are handed on to the card view models that loadModules
 * creates, and the Application is needed because WhatsHotViewModel is built with getApplication().
 */
class HomeViewModel(
    application: Application,
    private val getHomeModules: GetHomeModules,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSelectedLocation: GetSelectedLocation,
    private val getGymSettings: GetGymSettings,
    private val getSiteSettings: GetSiteSettings,
    private val getLocationMode: GetLocationMode,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getReservation: GetReservations,
    private val signInClient: SignInClient,
    private val cancelClass: CancelClass,
    private val cancelAppointment: CancelAppointmentFlow,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPromos: GetPromos,
    private val getPromoGroups: GetPromoGroups,
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val deepLinkRepository: DeepLinkRepository,
    private val getShortenedLink: ShortLinkInteractor,
    private val getVisits: GetMilestoneVisits,
    private val milestoneRepository: MilestoneRepository,
    private val sharedPreferencesMilestoneStorage: SharedPreferencesMilestoneStorage
) : AndroidViewModel(application) {

    /**
     * Handles to the collections started by load and fetchModules. Each one is cancelled before it
     * is replaced, so a repeated load does not leave two collectors posting to the same LiveData.
     */
    private var loadJob: Job? = null
    private var fetchModulesJob: Job? = null
    private var siteJob: Job? = null
    /**
     * Latest values from the selected-location and global-settings flows. Either one can still be
     * null when the other emits, and isFtcAllowed is given both as they are at that moment.
     */
    private var siteSettingsDetails: WapLocationEntity? = null
    private var globalFlags: GlobalSettings? = null
    /**
     * Recomputed whenever either flow succeeds. It is passed by value into each NextVisitViewModel
     * when that card is built, so a card built before both flows have emitted keeps the value from
     * that moment (false at first).
     */
    private var nextVisitRefreshed = false
    /**
     * Guard that makes load a no-op while it is true. load sets it, and only setRefreshing and the
     * DEVELOPMENT branch of fetchModules clear it.
     */
    private var modulesLoaded = false

    private val isLoading = MutableLiveData(false)
    private val titleResId = MutableLiveData(R.string.place_holder)
    /**
     * The selected location's name, or an empty string when the location lookup fails.
     */
    private val screenTitle = MutableLiveData<String>()
    private val subtitleResId = MutableLiveData(R.string.screen_title_fma_fitness_go)
    /**
     * The cards in display order. Each load first posts an empty list, and loadModules or a failed
     * fetch replaces it.
     */
    private val modulesLiveData = MutableLiveData<List<ViewModel>>()
    /**
     * Starts true so the refresh indicator shows before the first fetch finishes. Every outcome of
     * fetchModules posts false.
     */
    private val isRefreshing = MutableLiveData(true)
    private val uiState = MutableLiveData<HomeUiState>()
    /**
     * True whenever the card list is empty. This includes the short gap after load posts the empty
     * list, as well as a failed fetch.
     */
    private val showNoModules = modulesLiveData.map { it.isEmpty() }

    /**
     * The liveData builder runs its block when the LiveData first becomes active, emitting one
     * value from the location mode.
     */
    private val showLocationPickerIcon = liveData {
        emit(getLocationMode().isAnyMode())
    }

    /**
     * Written by loadMessengerAi each time the selected location loads successfully.
     */
    private val messengerAiEnabled = MutableLiveData(false)

    /**
     * One-shot UI signals posted by the show and signal methods below. Each *Events field is the
     * same object under a second name, and the getters expose the first name.
     */
    private val pickerSignal = SingleLiveEvent<Boolean>()
    private val pickerSignalEvents = pickerSignal

    private val bookSignal = SingleLiveEvent<Boolean>()
    private val bookSignalEvents = bookSignal

    private val achievementsSignal = SingleLiveEvent<Boolean>()
    private val achievementsSignalEvents = achievementsSignal

    /**
     * Relay streams. loadModules adds each card's own stream as a source and re-posts its values
     * here, so the fragment observes one stream per event kind however many cards exist.
     */
    private val nextVisitLiveEvent = LiveEventSource<VideoPlayerFragmentArgs>()
    private val nextVisitLiveEvents = nextVisitLiveEvent

    private val bookLiveEvent = LiveEventSource<BookEvent>()
    private val bookLiveEvents = bookLiveEvent

    private val deepLinkLiveEvent = LiveEventSource<DeepLinkEvent>()
    private val deepLinkLiveEvents = deepLinkLiveEvent

    private val cancelLiveEvent = LiveEventSource<CancelEvent>()
    private val cancelLiveEvents = cancelLiveEvent

    private val visitLiveEvent = LiveEventSource<VisitEvent>()
    private val visitLiveEvents = visitLiveEvent

    private val signInLiveEvent = LiveEventSource<Boolean>()
    private val signInLiveEvents = signInLiveEvent

    private val retryLiveEvent = LiveEventSource<Boolean>()
    private val retryLiveEvents = retryLiveEvent

    private val upcomingLiveEvent = LiveEventSource<PromoClassEntry>()
    private val upcomingLiveEvents = upcomingLiveEvent

    /**
     * Fed only by the last-visit cards. It is exposed as getVisitEvents and also read by
     * bookVisitFromPastVisitEvent and performanceDataReporting.
     */
    private val promoLiveEvent = LiveEventSource<LastVisitResult>()
    private val promoLiveEvents = promoLiveEvent

    private val lastVisitLiveEvent = LiveEventSource<LastVisitState>()
    private val lastVisitLiveEvents = lastVisitLiveEvent

    private val newVideosLiveEvent = LiveEventSource<Boolean>()
    private val newVideosLiveEvents = newVideosLiveEvent

    private val promoLoadLiveEvent = LiveEventSource<String>()
    private val promoLoadLiveEvents = promoLoadLiveEvent

    private val promoGroupLiveEvent = LiveEventSource<WapPromoGroupEntity>()
    private val promoGroupLiveEvents = promoGroupLiveEvent

    private val milestoneLiveEvent = LiveEventSource<MilestoneEvent>()
    private val milestoneLiveEvents = milestoneLiveEvent

    /**
     * The first load passes forceRefresh = true to both the module and promotion requests.
     * Property initialisers and init blocks run in source order, so the properties declared after
     * this block are not yet set while load(true) starts.
     */
    init {
        load(true)
    }

    fun getIsLoading(): MutableLiveData<Boolean> = isLoading
    fun getShowLocationPickerIcon(): LiveData<Boolean> = showLocationPickerIcon
    fun getUiState(): MutableLiveData<HomeUiState> = uiState
    fun getShowNoModules(): LiveData<Boolean> = showNoModules
    /**
     * Returns the last-visit card results held in promoLiveEvent. The next-visit check-in events
     * come from visitLiveEvents instead.
     */
    fun getVisitEvents(): LiveData<LastVisitResult> = promoLiveEvent
    fun getScreenTitle(): MutableLiveData<String> = screenTitle
    fun getSubtitleResId(): MutableLiveData<Int> = subtitleResId
    fun getMessengerAiEnabled(): LiveData<Boolean> = messengerAiEnabled
    fun getMilestoneEvents(): LiveData<MilestoneEvent> = milestoneLiveEvent
    fun getModules(): MutableLiveData<List<ViewModel>> = modulesLiveData
    fun getTitleResId(): MutableLiveData<Int> = titleResId
    fun cancelLiveEvents(): LiveData<CancelEvent> = cancelLiveEvent
    fun bookLiveEvents(): LiveData<BookEvent> = bookLiveEvent
    fun visitLiveEvents(): LiveData<VisitEvent> = visitLiveEvent
    fun deepLinkLiveEvents(): LiveData<DeepLinkEvent> = deepLinkLiveEvent
    fun nextVisitLiveEvents(): LiveData<VideoPlayerFragmentArgs> = nextVisitLiveEvent
    fun signInLiveEvents(): LiveData<Boolean> = signInLiveEvent
    fun pickerSignalEvents(): LiveData<Boolean> = pickerSignal
    fun achievementsSignalEvents(): LiveData<Boolean> = achievementsSignal
    fun bookSignalEvents(): LiveData<Boolean> = bookSignal
    fun retryLiveEvents(): LiveData<Boolean> = retryLiveEvent
    fun upcomingLiveEvents(): LiveData<PromoClassEntry> = upcomingLiveEvent
    fun newVideosLiveEvents(): LiveData<Boolean> = newVideosLiveEvent
    fun lastVisitLiveEvents(): LiveData<LastVisitState> = lastVisitLiveEvent
    fun promoGroupLiveEvents(): LiveData<WapPromoGroupEntity> = promoGroupLiveEvent
    fun promoLoadLiveEvents(): LiveData<String> = promoLoadLiveEvent
    fun getIsRefreshing(): MutableLiveData<Boolean> = isRefreshing

    /**
     * Both next-visit and current-visit modules produce a NextVisitViewModel, and only the first
     * one in the list is refreshed. Nothing happens when the list is unset or empty, including
     * when a postValue has not yet been delivered.
     */
    fun refreshNextVisit() {
        modulesLiveData.value.orEmpty()
            .filterIsInstance<NextVisitViewModel>()
            .firstOrNull()
            ?.refresh()
    }

    /**
     * Resets the screen, restarts the location and global-settings subscriptions, then fetches
     * modules. forceRefresh is passed through to the module and promotion requests.
     */
    fun load(forceRefresh: Boolean) {
        // Because init already calls load(true), any later call returns here until
        // setRefreshing(true) or the DEVELOPMENT endpoint clears the flag.
        if (modulesLoaded) return
        modulesLoaded = true

        // Clears the old cards before the new ones arrive, so showNoModules turns true until
        // loadModules posts.
        modulesLiveData.postValue(emptyList())
        isRefreshing.postValue(true)

        loadJob?.cancel()
        loadJob = userLoginStatus.getLoginStatusFlow()
            .onEach {
            }.launchIn(viewModelScope)

        // Collects the selected location as Result values; successes and failures are handled
        // separately below.
        siteJob?.cancel()
        siteJob = getSelectedLocation()
            .toResultFlow()
            .onEach { location ->
                location
                    .onSuccess {
                        screenTitle.postValue(it.locationName)
                        // loadMessengerAi suspends, so siteSettingsDetails and nextVisitRefreshed
                        // are updated only after the gym-settings call returns.
                        loadMessengerAi()
                        siteSettingsDetails = it
                        nextVisitRefreshed = isFtcAllowed(
                            globalFlags,
                            siteSettingsDetails
                        )
                    }
                    .onFailure {
                        // On failure the title is blanked and the site is cleared.
                        // nextVisitRefreshed is not recomputed and keeps its previous value.
                        screenTitle.postValue("")
                        siteSettingsDetails = null
                    }
            }.launchIn(viewModelScope)

        // Only successes are handled. Each one stores the settings and recomputes the flag with
        // whatever site is stored at that point.
        getWapGlobalSettings()
            .toResultFlow()
            .onEach {
                it.onSuccess { settings ->
                    globalFlags = settings
                    nextVisitRefreshed = isFtcAllowed(
                        globalFlags,
                        siteSettingsDetails
                    )
                }
            }.launchIn(viewModelScope)

        // Runs straight away rather than after the two flows emit, so cards may be built with the
        // earlier nextVisitRefreshed and globalFlags values.
        fetchModules(forceRefresh)
    }

    /**
     * Each of these posts true to its one-shot signal for the fragment.
     */
    fun showPickerSignal() {
        pickerSignal.postValue(true)
    }

    fun showBookSignal() {
        bookSignal.postValue(true)
    }

    fun signalAchievements() {
        achievementsSignal.postValue(true)
    }

    /**
     * Posts to signInLiveEvent, the same stream that the no-upcoming-visit card's events are
     * relayed to.
     */
    fun signalCancel() {
        signInLiveEvent.postValue(true)
    }

    /**
     * Forwards to the first NextVisitViewModel card, if there is one. Otherwise nothing happens.
     */
    fun cancelNextVisit(isLateCancellation: Boolean) {
        modulesLiveData.value.orEmpty()
            .filterIsInstance<NextVisitViewModel>()
            .firstOrNull()
            ?.cancel(isLateCancellation)
    }

    private fun fetchModules(forceRefresh: Boolean) {
        // Against the DEVELOPMENT endpoint no modules are fetched. The guard is cleared so a later
        // load runs again, and the refresh indicator is stopped.
        if (AppConfig.endpoint != Endpoint.DEVELOPMENT) {
            fetchModulesJob?.cancel()
            // On success the cards are built, and on failure the list is emptied. onAfter stops
            // the refresh indicator in both cases, after loadModules has returned on success.
            fetchModulesJob = getHomeModules(HomeModulesParams(forceRefresh))
                .toResultFlow()
                .onEach { result ->
                    result
                        .onSuccess { modules ->
                            loadModules(modules, forceRefresh)
                            modulesLoaded = true
                        }
                        .onFailure {
                            modulesLiveData.postValue(emptyList())
                        }.onAfter {
                            isRefreshing.postValue(false)
                        }
                }.launchIn(viewModelScope)
        } else {
            modulesLoaded = false
            isRefreshing.postValue(false)
        }
    }

    /**
     * Enabled only when the flag is on and the id has text. For example, enabled with an id of "
     * " gives false.
     */
    private suspend fun loadMessengerAi() {
        val settings = getGymSettings.asSuspending()
        messengerAiEnabled.value = settings.isMessengerAiEnabled && settings.messengerAiId.isNotBlank()
    }

    /**
     * Works in two passes over the reordered modules. The first gathers class entries by
     * pick-a-spot key and attaches confirmed reservations to them. The second builds one card view
     * model per supported module and wires its events into the relay streams. The reservation pass
     * finishes before any card is bound.
     */
    private suspend fun loadModules(modules: List<HomeModule>, forceRefresh: Boolean) {
        val modelList = mutableListOf<ViewModel>()
        val map = mutableMapOf<String, MutableList<PromoClassEntry>>()

        // Returns the modules reordered, with milestone and What's Hot modules added where they
        // apply.
        val updatedModules = processModulesForWhatsHot(modules, forceRefresh)
        updatedModules.forEach { module ->
            when (module) {
                is HomeModule.NextVisitModule -> addToPromoMap(map, module.entry())
                is HomeModule.UpcomingClassesState -> module.entries().forEach { addToPromoMap(map, it) }
                is HomeModule.LastVisitModule -> addToPromoMap(map, module.entry())
                else -> Unit
            }
        }

        // Reservations are looked up only when at least one entry exists and a subscriber client
        // id is selected.
        if (map.isNotEmpty()) {
            val id = getSelectedSubscriberClientId()
            if (id != null) {
                val spotMap = try {
                    val classLocations = mutableMapOf<String, ClassLocation>()
                    // One ClassLocation is built per key, from the first entry's location and
                    // class ids. For example, two entries whose ids normalise to the same key
                    // cause one lookup, and both receive its reservation.
                    map.forEach { (key, entries) ->
                        val entry = entries.first()
                        classLocations[key] = ClassLocation(
                            LocationId.of(entry.classInfo().locationId.toString()),
                            ClassId.of(entry.classInfo().classId.toString()),
                            null
                        )
                    }
                    // Any exception from building the request or the lookup gives an empty map, so
                    // the cards are still built, just without spots.
                    getReservation(id.toPickaSpotKey(), classLocations)
                } catch (_: Exception) {
                    emptyMap<String, com.mindbodyonline.pickaspot.domain.SpotReservation>()
                }
                // Only CONFIRMED reservations are set, on every entry grouped under that key. Keys
                // with no confirmed reservation leave their entries unchanged.
                spotMap
                    .filterValues { it.status == SpotReservation.Status.CONFIRMED }
                    .forEach { (key, reservation) ->
                        map[key]?.forEach { entry ->
                            entry.setReservation(reservation)
                        }
                    }
            }
        }

        // Cards follow the order of updatedModules. Module kinds with no branch here produce no
        // card.
        updatedModules.forEach { module ->
            when (module) {
                is HomeModule.CustomMessageState -> {
                    modelList += CustomHomeMessageViewModel().apply {
                        bind(module)
                    }
                }
                is HomeModule.WhatsHotState -> {
                    // Promotion-group updates are relayed; null updates are dropped.
                    modelList += WhatsHotViewModel(getApplication(), getWapGlobalSettings).also { vm ->
                        vm.load(module.promoGroups)
                        promoGroupLiveEvent.addSource(vm.updates()) { event ->
                            if (event != null) {
                                promoGroupLiveEvent.postValue(event)
                            }
                        }
                    }
                }
                is HomeModule.NextVisitModule -> {
                    // The current value of nextVisitRefreshed is copied into the card here. All
                    // five of the card's streams are relayed, including deep links.
                    modelList += NextVisitViewModel(
                        getSiteSettings,
                        getGymSettings,
                        signInClient,
                        cancelClass,
                        cancelAppointment,
                        buildUriWithNonce,
                        deepLinkRepository,
                        getShortenedLink,
                        nextVisitRefreshed,
                        getSelectedGymInfo
                    ).also { vm ->
                        vm.bindParams(VisitMapper.fromNextVisit(module))
                        nextVisitLiveEvent.addSource(vm.nextVisitEvents()) { vModel ->
                            nextVisitLiveEvent.postValue(vModel)
                        }
                        bookLiveEvent.addSource(vm.bookEvents()) { event ->
                            bookLiveEvent.postValue(event)
                        }
                        cancelLiveEvent.addSource(vm.cancelEvents()) { event ->
                            cancelLiveEvent.postValue(event)
                        }
                        visitLiveEvent.addSource(vm.visitEvents()) { event ->
                            visitLiveEvent.postValue(event)
                        }
                        deepLinkLiveEvent.addSource(vm.deepLinkEvents()) { event ->
                            deepLinkLiveEvent.postValue(event)
                        }
                    }
                }
                is HomeModule.CurrentVisitModule -> {
                    // Same card class, bound from the current visit. Its deep-link events are not
                    // relayed, only the other four streams.
                    modelList += NextVisitViewModel(
                        getSiteSettings,
                        getGymSettings,
                        signInClient,
                        cancelClass,
                        cancelAppointment,
                        buildUriWithNonce,
                        deepLinkRepository,
                        getShortenedLink,
                        nextVisitRefreshed,
                        getSelectedGymInfo
                    ).also { vm ->
                        vm.bindParams(VisitMapper.fromCurrentVisit(module))
                        nextVisitLiveEvent.addSource(vm.nextVisitEvents()) { vModel ->
                            nextVisitLiveEvent.postValue(vModel)
                        }
                        bookLiveEvent.addSource(vm.bookEvents()) { event ->
                            bookLiveEvent.postValue(event)
                        }
                        cancelLiveEvent.addSource(vm.cancelEvents()) { event ->
                            cancelLiveEvent.postValue(event)
                        }
                        visitLiveEvent.addSource(vm.visitEvents()) { event ->
                            visitLiveEvent.postValue(event)
                        }
                    }
                }
                is HomeModule.NoUpcomingVisitModule -> {
                    // This card's events go to signInLiveEvent.
                    modelList += NoUpcomingVisitViewModel().also { vm ->
                        signInLiveEvent.addSource(vm.events()) { event ->
                            signInLiveEvent.postValue(event)
                        }
                    }
                }
                is HomeModule.UpcomingClassesState -> {
                    // Retry and upcoming-class taps are relayed separately.
                    modelList += UpcomingClassesViewModel().also { vm ->
                        vm.bind(module)
                        retryLiveEvent.addSource(vm.retryEvents()) { event ->
                            retryLiveEvent.postValue(event)
                        }
                        upcomingLiveEvent.addSource(vm.upcomingEvents()) { args ->
                            upcomingLiveEvent.postValue(args)
                        }
                    }
                }
                is HomeModule.LastVisitModule -> {
                    // Gets globalFlags as it is now. Both last-visit module kinds feed the same
                    // two streams, and null promo results are dropped.
                    modelList += LastVisitViewModel(getGymSettings, getAppointmentsWithMetrics, globalFlags).also { vm ->
                        vm.bind(VisitMapper.fromLastVisit(module))
                        promoLiveEvent.addSource(vm.promoEvents()) { result ->
                            if (result != null) {
                                promoLiveEvent.postValue(result)
                            }
                        }
                        lastVisitLiveEvent.addSource(vm.lastVisitEvents()) { state ->
                            lastVisitLiveEvent.postValue(state)
                        }
                    }
                }
                is HomeModule.LastVisitAltModule -> {
                    modelList += LastVisitViewModel(getGymSettings, getAppointmentsWithMetrics, globalFlags).also { vm ->
                        vm.bind(VisitMapper.fromLastVisitAlt(module))
                        promoLiveEvent.addSource(vm.promoEvents()) { result ->
                            if (result != null) {
                                promoLiveEvent.postValue(result)
                            }
                        }
                        lastVisitLiveEvent.addSource(vm.lastVisitEvents()) { state ->
                            lastVisitLiveEvent.postValue(state)
                        }
                    }
                }
                is HomeModule.NewVideosState -> {
                    modelList += NewVideosViewModel().also { vm ->
                        vm.bind(module)
                        newVideosLiveEvent.addSource(vm.newVideoEvents()) { event ->
                            newVideosLiveEvent.postValue(event)
                        }
                        promoLoadLiveEvent.addSource(vm.promoLoadEvents()) { event ->
                            promoLoadLiveEvent.postValue(event)
                        }
                    }
                }
                is HomeModule.MilestoneModule -> {
                    // The card is not bound to the module; it loads through its own collaborators,
                    // and only its events are relayed.
                    modelList += MilestoneViewModel(getVisits, milestoneRepository, sharedPreferencesMilestoneStorage).also { vm ->
                        milestoneLiveEvent.addSource(vm.milestoneEvents()) { event ->
                            milestoneLiveEvent.postValue(event)
                        }
                    }
                }
                else -> Unit
            }
        }

        // Replaces the empty list posted by load. isRefreshing is also posted false again by the
        // caller's onAfter.
        modulesLiveData.postValue(modelList)
        isRefreshing.postValue(false)
    }

    /**
     * Without promotions (the site is unknown, promotions are off, or there are no groups) the
     * modules keep their order, with the milestone module inserted when achievements show. With
     * promotions the order becomes: custom messages, next visits, current visits, milestone,
     * What's Hot, then the rest in their original order.
     */
    private suspend fun processModulesForWhatsHot(
        modules: List<HomeModule>,
        forceRefresh: Boolean
    ): List<HomeModule> {
        val site = getSelectedGymInfo.fetchSelectedGymInfo()?.settings
        val groups = getPromoGroups()
        // A null site or null setting counts as disabled because of the != true comparison.
        if (site?.isPromoEnabled != true || groups.isEmpty()) {
            // The copy lets withMilestoneModule insert without changing the caller's list.
            return modules.toMutableList().let { list ->
                if (shouldShowAchievements()) withMilestoneModule(list) else list
            }
        }

        // One promotion request per group, made one after another, keeping each flow's first
        // value. forceRefresh is passed on.
        val files = groups.map { group ->
            val promo = getPromos(PromoParams(group.id.toString(), forceRefresh)).first()
            PromoGroupWithPromo(group, promo)
        }

        // For example, [Upcoming, NextVisit, Custom] with achievements shown becomes [Custom,
        // NextVisit, Milestone, WhatsHot, Upcoming].
        val list = mutableListOf<HomeModule>()
        list.addAll(modules.filterIsInstance<HomeModule.CustomMessageState>())
        list.addAll(modules.filterIsInstance<HomeModule.NextVisitModule>())
        list.addAll(modules.filterIsInstance<HomeModule.CurrentVisitModule>())
        if (shouldShowAchievements()) list.add(HomeModule.MilestoneModule)
        list.add(HomeModule.WhatsHotState(files))
        list.addAll(
            modules.filter {
                it !is HomeModule.CustomMessageState &&
                    it !is HomeModule.NextVisitModule &&
                    it !is HomeModule.CurrentVisitModule
            }
        )
        return list
    }

    /**
     * Both milestone flags must be on, then the achievements setting must be true (null counts as
     * false), then the user must be signed in.
     */
    private suspend fun shouldShowAchievements(): Boolean {
        if (!DevelopmentFlags.CLIENT_MILESTONES_P0.isEnabled ||
            !ProductFlags.CLIENT_MILESTONES_P0.isEnabled
        ) {
            return false
        }

        val global = getWapGlobalSettings.fetchWapLocations()?.enableAchievements == true
        // isAuthenticated runs only when the setting is true, because && short-circuits.
        return global && userLoginStatus.isAuthenticated()
    }

    /**
     * Puts the milestone module right after the first current-visit module, else after the first
     * next-visit module, else after the first custom message, else at the top. For example,
     * [Custom, NextVisit, Upcoming] gives index 2, so the result is [Custom, NextVisit, Milestone,
     * Upcoming].
     */
    private fun withMilestoneModule(list: MutableList<HomeModule>): List<HomeModule> {
        val nextIndex = list.indexOfFirst { it is HomeModule.NextVisitModule }
        val currentIndex = list.indexOfFirst { it is HomeModule.CurrentVisitModule }
        val customIndex = list.indexOfFirst { it is HomeModule.CustomMessageState }
        val insertIndex = when {
            currentIndex >= 0 -> currentIndex + 1
            nextIndex >= 0 -> nextIndex + 1
            customIndex >= 0 -> customIndex + 1
            else -> 0
        }
        list.add(insertIndex, HomeModule.MilestoneModule)
        return list
    }

    // Groups class entries by their pick-a-spot key
    private fun addToPromoMap(map: MutableMap<String, MutableList<PromoClassEntry>>, entry: PromoClassEntry) {
        // Entries whose ids normalise to the same key share one list and one reservation lookup.
        val key = SpotIds.keyOf(SpotIds.normalized(entry.id.toString()))
        // Appends to an existing group, or else starts a new one with this entry.
        map[key]?.add(entry) ?: map.put(key, mutableListOf(entry))
    }

    // What HomeFragment observes and calls besides the members above: the refresh request, and the
    // cards' events as the screen's navigation and dialog events.

    /** true loads the home modules again from the server, as a pull to refresh does. */
    fun setRefreshing(refreshing: Boolean) {
        // false is ignored. true clears the guard so load runs again with forceRefresh set.
        if (!refreshing) return
        modulesLoaded = false
        load(true)
    }

    private val createAccountRequests = SingleLiveEvent<Boolean>()

    /** Each time the client asks to create an account from the home screen. */
    val openCreateAccountEvent: LiveData<Boolean> = createAccountRequests

    fun openCreateAccount() {
        // setValue must be called on the main thread.
        createAccountRequests.value = true
    }

    // A tap on the next-visit card opens its class, or the schedule on the day of its appointment.
    private val bookNowNavigation = LiveEventSource<BookNowNavigationEvent>().apply {
        // OpenClass leads to the class, with the start time as an Instant's string (null when
        // there is none). OpenAppointment leads to the schedule at that start time.
        addSource(bookLiveEvent) { event ->
            value = when (event) {
                is BookEvent.OpenClass -> BookNowNavigationEvent.ToClass(
                    event.visit.startDateTime?.toInstant()?.toString(),
                    event.visit.classId,
                    event.visit.siteId,
                    event.visit.dateText
                )
                is BookEvent.OpenAppointment ->
                    BookNowNavigationEvent.ToSchedule(event.visit.startDateTime?.toInstant()?.toString(), null)
            }
        }
    }

    fun getBookNowBannerNavigationEvent(): LiveData<BookNowNavigationEvent> = bookNowNavigation

    /** The next visit's check-in, done or refused. */
    val checkInEventCallback: LiveData<CheckInEventCallback> =
        once(visitLiveEvent) { event ->
            when (event) {
                is VisitEvent.CheckedIn -> CheckInEventCallback.CheckInSuccessful
                is VisitEvent.CheckInFailed -> CheckInEventCallback.CheckInFailure(event.error)
            }
        }

    private val liveStreamNavigation = SingleLiveEvent<LiveStreamNavigationEvent>()

    /** Joining a live-stream visit: its link while it is live, else why it can't be joined. */
    val navigateEvent: LiveData<LiveStreamNavigationEvent> = liveStreamNavigation

    /** Opens the live stream at [url] held from [startTime] to [endTime], when it is live at [now]. */
    fun openLiveStream(url: android.net.Uri, startTime: java.util.Date, endTime: java.util.Date, now: java.util.Date = java.util.Date()) {
        // Both ends count as live. When now equals startTime or endTime, neither before nor after
        // is true, so the link is opened.
        liveStreamNavigation.value = when {
            now.before(startTime) -> LiveStreamNavigationEvent.StreamTooEarly
            now.after(endTime) -> LiveStreamNavigationEvent.StreamEnded
            else -> LiveStreamNavigationEvent.WebLinkNavigation(url)
        }
    }

    // The next visit's cancel flow; for a waitlisted visit it is the flow of leaving the waitlist.
    private val cancelVisitEvents = LiveEventSource<CancelVisitEvent>().apply {
        // Waitlisted visits are left to trackerCancelVisitEvents, which handles exactly those, so
        // each cancel event reaches one of the two streams.
        addSource(cancelLiveEvent) { event ->
            val visit = when (event) {
                is CancelEvent.ShowOptions -> event.visit
                is CancelEvent.Cancelled -> event.visit
                is CancelEvent.Failed -> event.visit
            }
            if (visit.isWaitlist) return@addSource
            // A cancellable visit offers early cancellation and any other visit is shown as not
            // cancellable. The second argument is always null here.
            value = when (event) {
                is CancelEvent.ShowOptions -> CancelVisitEvent.ShowCancelOptions(
                    if (event.visit.cancellable) {
                        com.weldaza.fma.feature.book.presentation.result.VisitCancellationState.EARLY_CANCELLABLE
                    } else {
                        com.weldaza.fma.feature.book.presentation.result.VisitCancellationState.NOT_CANCELLABLE
                    },
                    null
                )
                // The class and location are known for class visits only.
                is CancelEvent.Cancelled -> CancelVisitEvent.Cancelled(
                    visit.classId.takeIf { !visit.isAppointment && it != 0L },
                    visit.locationId.takeIf { !visit.isAppointment && it != 0L }
                )
                is CancelEvent.Failed -> CancelVisitEvent.Failed(event.error)
            }
        }
    }

    fun getCancelVisitEvent(): LiveData<CancelVisitEvent> = cancelVisitEvents

    private val trackerCancelVisitEvents = LiveEventSource<TrackerCancelVisitEvent>().apply {
        // takeIf yields null for a visit that is not waitlisted, and the elvis then returns
        // without setting a value.
        addSource(cancelLiveEvent) { event ->
            value = when (event) {
                is CancelEvent.ShowOptions -> TrackerCancelVisitEvent.ConfirmLeaveWaitlist.takeIf { event.visit.isWaitlist }
                is CancelEvent.Cancelled -> TrackerCancelVisitEvent.LeftWaitlist.takeIf { event.visit.isWaitlist }
                is CancelEvent.Failed -> TrackerCancelVisitEvent.Failed(event.error).takeIf { event.visit.isWaitlist }
            } ?: return@addSource
        }
    }

    fun getTrackerCancelVisitEvent(): LiveData<TrackerCancelVisitEvent> = trackerCancelVisitEvents

    /** Cancels the next visit; [isLateCancellation] when inside the studio's late-cancel window. */
    fun cancelVisit(isLateCancellation: Boolean) = cancelNextVisit(isLateCancellation)

    /** Leaves the waitlist of the next visit (a waitlisted one): its booking is cancelled. */
    fun leaveWaitlist() = cancelNextVisit(false)

    /** A switch to the Book tab, asked for from the home screen. */
    val switchTabFromTrackerEvent: LiveData<Boolean> get() = bookSignal

    // The last-visit card's second action.
    val bookVisitFromPastVisitEvent: LiveData<BookNowNavigationEvent?> =
        once(promoLiveEvent) { result ->
            if (result is LastVisitResult.BookAgain) BookNowNavigationEvent.ToSchedule(null, null) else null
        }

    /** The metrics recorded in the last visit, each time the card asks to show them. */
    val performanceDataReporting: LiveData<LastVisitResult.ShowMetrics?> =
        once(promoLiveEvent) { it as? LastVisitResult.ShowMetrics }

    /**
     * A visit that already has a review opens it for editing. Otherwise the visit is rated.
     */
    private val rateReviewRequests = once<LastVisitState, RateReviewEvent>(lastVisitLiveEvent) { it.review?.let(RateReviewEvent::EditReview) ?: RateReviewEvent.RateVisit(it.visit) }

    /** The last-visit card's rate and review action. */
    val rateReviewEvent: LiveData<RateReviewEvent> = rateReviewRequests

    private val barCategoryRoutes = SingleLiveEvent<Boolean>()

    /** Each time a promotion leads to the Buy categories. */
    val onRouteToBarCategory: LiveData<Boolean> = barCategoryRoutes

    fun routeToBarCategory() {
        barCategoryRoutes.value = true
    }

    private val wapPresessionRoutes = SingleLiveEvent<String>()

    /** Each time a promotion leads to its pre-session page, with the promotion as that page reads it. */
    val onRouteToWapPresession: LiveData<String> = wapPresessionRoutes

    /**
     * The encoded text is passed on unchanged.
     */
    fun routeToWapPresession(encodedJson: String) {
        wapPresessionRoutes.value = encodedJson
    }

    /** [source]'s events as [event] reads them (null: none), each delivered once as Home's other events are. */
    private fun <T, R> once(source: LiveData<T>, event: (T) -> R?): LiveData<R> =
        LiveEventSource<R>().apply { addSource(source) { value -> event(value)?.let { setValue(it) } } }
}
