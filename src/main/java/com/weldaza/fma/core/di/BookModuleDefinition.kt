/*
 * Registers the booking feature's dependency definitions into a Koin module passed in by the
 * caller. Invoking the object adds repositories, services, interactors and caches as singles,
 * which Koin builds once on first request and then shares. Screen models and helpers are added as
 * factories, which give a new instance on every request. Each get() is resolved by type only when
 * its definition is first built, so the order of these lines does not matter. Some definitions
 * hand the scope and call parameters to separate *Definition functions, and the multi-location
 * flag picks one of two use-case pairs once, while the module is being filled.
 */
package com.weldaza.fma.core.di

import appointmentservices.AppointmentConnectService
import booking.BookingHelper
import app.data.repository.LocationCache
import com.weldaza.fma.core.data.cache.BookingCache
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.MultiLocationFlowUseCase
import com.weldaza.fma.core.domain.MultiLocationUseCase2
import com.weldaza.fma.core.domain.SingleLocationFlowUseCase
import com.weldaza.fma.core.domain.SingleLocationUseCase2
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.interactor.GetStandardId
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.book.BookViewModel
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentInteractor
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentSummaryViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import com.weldaza.fma.feature.book.classes.BookClassesViewModel
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.ClassListInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetSubscriberTabs
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.RemoveClassesFromCalendar
import com.weldaza.fma.feature.book.domain.interactor.ShortLinkInteractor
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.BookingConfirmedDialogViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import com.weldaza.fma.feature.buy.IdealPayEnabledUseCase
import com.weldaza.fma.feature.checkout.ConnectCartServiceImpl
import com.weldaza.fma.feature.checkout.ConsPlatCartServiceImpl
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.GiftCardBalanceRepository
import com.weldaza.fma.feature.checkout.interfaces.GiftCardBalanceService
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentHandler
import com.weldaza.fma.feature.common.composables.ComposableOverlayHelper
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookEnrollment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import com.weldaza.fma.feature.ftc.api.FTCContractService
import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.mindbodyonline.data.services.ClassServiceClient
import com.mindbodyonline.pickaspot.api.PickASpotApi
import com.mindbodyonline.pickaspot.domain.usecase.ConfirmReservation
import com.mindbodyonline.pickaspot.domain.usecase.PickASpotReservationUseCase
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.module.Module
import app.data.repository.ClassRepository
import app.data.repository.EnrollmentRepository
import app.data.repository.ServiceRepository
import app.data.repository.VisitRepository
import schedule.ScheduleCache
import schedule.ScheduleDataSource
import app.data.repository.ScheduleRepository
import app.retrofit.services.EnrollmentScheduleService
import app.retrofit.services.UserService
import app.retrofit.services.EnrollmentScheduleFactory
import app.retrofit.services.UserServiceFactory
import com.weldaza.fma.core.data.PurchaseHistoryRepositoryImpl
import com.weldaza.fma.core.data.SubscriberTabRepositoryImpl
import com.weldaza.fma.core.data.VisitRepositoryImpl
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepositoryImpl
import com.weldaza.fma.feature.book.classes.domain.interactor.param.MultiLocationCache
import com.weldaza.fma.feature.book.data.ClassRepositoryImpl
import com.weldaza.fma.feature.book.data.EnrollmentRepositoryImpl
import com.weldaza.fma.feature.book.di.BOOK_API
import com.weldaza.fma.feature.checkout.CartRepositoryImpl
import com.weldaza.fma.feature.checkout.interfaces.GiftCardBalanceRepositoryImpl
import com.weldaza.fma.feature.checkout.interfaces.WalletRepositoryImpl
import com.weldaza.fma.feature.home.di.HOME_API
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * Because the object is a (Module) -> Unit, it can be called as BookModuleDefinition(module),
 * which runs invoke on that module.
 */
internal object BookModuleDefinition : (Module) -> Unit {
    /**
     * Each call adds the whole set of definitions below to the given module.
     */
    override fun invoke(module: Module) {
        // Resolving KFunction<*> returns the constructor reference itself, not a built repository,
        // so the receiver has to call it with its own arguments.
        module.factory<KFunction<*>> { ::SubscriberTabRepositoryImpl }
        // This binds the implementation only under ServiceRepository, so consumers get the shared
        // instance by asking for that interface.
        module.single<ServiceRepository> { SubscriberTabRepositoryImpl(get(), get()) }
        // androidContext() needs Koin to have been started with an Android context; without one,
        // building this single fails the first time ClassRepository is requested.
        module.single<ClassRepository> { ClassRepositoryImpl(get(), get(), androidContext().contentResolver) }
        // As a factory, every consumer gets its own BookingHelper, so no helper state is shared
        // between them.
        module.factory<BookingHelper> { BookingHelper(get()) }
        module.single<PickASpotApi.Environment> { PickASpotApi.Environment(get()) }
        module.single<GetSubscriberTabs> { GetSubscriberTabs(get(), get(), get()) }
        module.single<GetClassSettings> { GetClassSettings(get(), get()) }
        // The scope and the parameter holder are passed to a separate definition function. Because
        // this is a single, only the parameters given on the first request are used, and later
        // parameters have no effect.
        module.single<ClassListInteractor> { ClassListInteractorDefinition(this, it) }
        module.single<AddClassesToCalendar> { AddClassesToCalendarDefinition(this, it) }
        module.single<RemoveClassesFromCalendar> { RemoveClassesFromCalendar(get()) }
        module.single<GetClassDetails> { GetClassDetails(get()) }
        module.single<SignInClient> { SignInClient(get(), get(), get(), get(), androidContext()) }
        module.single<AddClientToClass> { AddClientToClass(get(), get(), get()) }
        // Sites with multi-location selection get location-aware implementations
        if (GetMultiLocationSelectionEnabled()) {
            // Both branches register the same two types, so exactly one implementation of each
            // ends up bound. Koin looks definitions up by class, so the type arguments play no
            // part in which one is found.
            module.single<UseCase2<*, *>> { MultiLocationUseCase2(get()) }
            module.single<FlowUseCase<*, *>> { MultiLocationFlowUseCase(get()) }
        } else {
            module.single<UseCase2<*, *>> { SingleLocationUseCase2(get()) }
            module.single<FlowUseCase<*, *>> { SingleLocationFlowUseCase(get()) }
        }
        // The first argument is the instance registered under the HOME_API qualifier; the other
        // two are resolved unqualified, by type alone.
        module.single<VisitRepository> { VisitRepositoryImpl(get(named(HOME_API)), get(), get()) }
        module.single<GetVisitCancellationState> { GetVisitCancellationState(get(), get(), get()) }
        // The base URL string is parsed with toHttpUrl, which throws IllegalArgumentException for
        // a string that is not a valid http or https URL. That failure surfaces on the first
        // request for this service, not at registration.
        module.single<EnrollmentScheduleService> { EnrollmentScheduleFactory.createEnrollmentScheduleService(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl()) }
        // Uses the same BOOK_API-qualified dependency and the same environment base URL as the
        // enrollment schedule service above.
        module.single<UserService> { UserServiceFactory.createUserService(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl()) }
        module.single<BookingCache> { BookingCache(get()) }
        module.single<EnrollmentRepository> { EnrollmentRepositoryImpl(get(), get()) }
        module.single<GetEnrollmentSchedule> { GetEnrollmentSchedule(get()) }
        module.single<BookEnrollment> { BookEnrollment(get(), get(), get()) }
        // Requests for ScheduleRepository are served by PurchaseHistoryRepositoryImpl.
        module.single<ScheduleRepository> { PurchaseHistoryRepositoryImpl(get()) }
        module.single<ScheduleDataSource> { ScheduleDataSource(get()) }
        module.single<ScheduleCache> { ScheduleCache(get()) }
        module.single<AppointmentRepository> { AppointmentRepositoryImpl(get(), get(), get(), get(), get()) }
        // The Retrofit instance registered under the name "appointments" creates the service
        // interface, and the result is kept as a single.
        module.single<AppointmentConnectService> { get<Retrofit>(named("appointments")).create(AppointmentConnectService::class.java) }
        module.single<ConnectCartServiceImpl> { ConnectCartServiceImpl(get()) }
        // A single scope is shared by every consumer that asks for CoroutineScope. SupervisorJob
        // keeps one failing child from cancelling the scope or its siblings, and work runs on
        // Dispatchers.IO. Nothing in this module cancels the scope, so it lives as long as the
        // container.
        module.single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
        module.single<ConsPlatCartServiceImpl> { ConsPlatCartServiceImpl(get()) }
        // CartViewModel is bound to CartRepositoryImpl as a single. Unlike the view models
        // registered as factories below, every screen therefore shares one cart instance.
        module.single<CartViewModel> { CartRepositoryImpl(get(), get(), get()) }
        // Gift card balance lookups asked for as GiftCardBalanceService are served by
        // WalletRepositoryImpl.
        module.single<GiftCardBalanceService> { WalletRepositoryImpl(get()) }
        module.single<GiftCardBalanceRepository> { GiftCardBalanceRepositoryImpl(get()) }
        // LocationCache is bound to MultiLocationCache whatever the multi-location flag above
        // returned.
        module.single<LocationCache> { MultiLocationCache(get()) }
        module.single<BookAppointment> { BookAppointment(get()) }
        module.single<CancelAppointment> { CancelAppointment(get()) }
        module.single<GetAppointment> { GetAppointment(get()) }
        module.single<GetBookableTimes> { GetBookableTimes(get(), get()) }
        module.single<GetStaffForAppointmentType> { GetStaffForAppointmentType(get(), get()) }
        module.single<GetStandardId> { GetStandardId(get(), get()) }
        module.single<IdealPayEnabledUseCase> { IdealPayEnabledUseCase(get()) }
        module.single<ShortLinkInteractor> { ShortLinkInteractor(get()) }
        module.single<GetAppointmentServices> { GetAppointmentServices(get(), get()) }
        module.single<GetAppointmentAddOnServices> { GetAppointmentAddOnServices(get(), get()) }
        module.single<GetAppointmentInteractor> { GetAppointmentInteractor(get()) }
        // Both reservation use cases are factories, so each caller gets a fresh instance rather
        // than a shared one.
        module.factory<PickASpotReservationUseCase> { PickASpotReservationUseCase(get()) }
        module.factory<ConfirmReservation> { ConfirmReservation(get()) }
        module.single<ClassServiceClient> { ClassServiceClient(get()) }
        // View models from here on are plain factories, so every request builds a new instance;
        // keeping one across configuration changes is up to the caller.
        module.factory<BookViewModel> { BookViewModel(get(), get()) }
        module.factory<ClassDetailViewModel> { ClassDetailViewModel(get(), get(), get(), get(), get(), get()) }
        module.factory<BookClassesViewModel> { BookClassesViewModel(get(), get(), get()) }
        module.factory<BookFilterViewModel> { BookFilterViewModel(get(), get(), get(), get()) }
        // It takes no constructor dependencies, so building it never touches the graph.
        module.factory<BookingConfirmedDialogViewModel> { BookingConfirmedDialogViewModel() }
        module.factory<ScheduleEnrollmentDetailViewModel> { ScheduleEnrollmentDetailViewModel(get()) }
        module.factory<POSViewModel> { POSViewModel(get(), get()) }
        module.factory<AppointmentDetailViewModel> { AppointmentDetailViewModel(get(), get()) }
        // Each request builds a new payment handler with no injected dependencies.
        module.factory<ThirdPartyPaymentHandler> { ThirdPartyPaymentHandler() }
        module.factory<CheckoutViewModel> { CheckoutViewModel(get(), get(), get()) }
        // These factories forward the call's parameters to their definition functions, so a caller
        // can pass different parameters on every request and get an instance built from them.
        module.factory<AppointmentBookableTimesViewModel> { AppointmentBookableTimesViewModelDefinition(this, it) }
        module.factory<AppointmentFilterViewModel> { AppointmentFilterViewModelDefinition(this, it) }
        module.factory<ComposableOverlayHelper> { ComposableOverlayHelperDefinition(this, it) }
        module.factory<BookAppointmentViewModel> { BookAppointmentViewModelDefinition(this, it) }
        module.factory<AppointmentAddOnViewModel> { AppointmentAddOnViewModelDefinition(this, it) }
        module.factory<AppointmentSummaryViewModel> { AppointmentSummaryViewModelDefinition(this, it) }
        module.factory<PendingAppointmentViewModel> { PendingAppointmentViewModelDefinition(this, it) }
        // These FTC definitions are singles that receive parameters, so whatever is passed on the
        // first request fixes the shared instance for the rest of the container's life.
        module.single<FTCContractService> { FTCContractServiceDefinition(this, it) }
        module.single<FTCConfirmationService> { FTCConfirmationServiceDefinition(this, it) }
        module.single<FTCImageUploadService> { FTCImageUploadServiceDefinition(this, it) }
        // The screenshot manager follows the same pattern, built once from the scope and the
        // parameters given on its first request.
        module.single<FTCContractScreenshotManager> { FTCContractScreenshotManagerDefinition(this, it) }
    }
}
