/*
 * Drives the start screen: it decides whether to exit, wait for library initialisation, send the
 * user to login, or open the default screen with operator details, and it computes which
 * permission-request buttons show. Repository work runs on the io scheduler, and results come back
 * on the Android main thread. Bus events feed three entry points: library initialised,
 * registration requested and service bound. Service bound also sends an install referrer held
 * until then. Three CompositeDisposable fields group the login, operator and web-page chains so
 * each can be cleared alone, and destroy clears all three after leaving the bus.
 */
package com.galvadex.mpmpanel.presenters;

import app.login.remote.LoginRepository;
import app.messages.data.InetSource;
import app.injection.Session;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.app.bus.BusEvents.LibraryInitialised;
import com.galvadex.mpmpanel.app.bus.BusEvents.RegistrationRequestedEvent;
import com.galvadex.mpmpanel.app.bus.BusEvents.ServiceBoundEvent;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenPresenter implements StartPresenter {
    private final LoginRepository repository;
    private final Session sessionManager;
    private final AppConfig config;
    private final EventBus eventBus;
    /**
     * Per-permission request counters, raised by the onEnable…Clicked methods, forced past their
     * limits by the …Unavailable and denied callbacks, and read by updateButtonStates.
     */
    private final MpmPreferencesAccessor counterStore;
    /**
     * Starts as the NullView.get() placeholder rather than null; destroy sets it to null, which is
     * why several callbacks check for null before use.
     */
    private StartView view = NullView.get();
    private CompositeDisposable loginSubscription = new CompositeDisposable();
    private CompositeDisposable operatorSubscription = new CompositeDisposable();


    private final CompositeDisposable webPageSubscription = new CompositeDisposable();

    /**
     * Connectivity stream from InetSource, used by the operator-info chain both as its start and
     * as its retry trigger.
     */
    private Observable<InetModel> inetObservable;
    /**
     * Button visibility flags, recomputed only by updateButtonStates and read by the show…Button
     * getters.
     */
    private boolean vpnEnabled = false;
    private boolean appsUsageEnabled = false;
    private boolean locationTrackerEnabled = false;
    private boolean accessibilityEnabled = false;
    private boolean yandexBrowserEnabled = false;
    /**
     * Cached operator result: key i holds the OperatorLoginInfoModel and key h the stored secret
     * string. applyLoginInfo sets it, and wrapOperatorInfo resets it to null when it sees the
     * sentinel amount.
     */
    private HashMap<String, Object> operatorLoginInfo = null;
    /**
     * Set when re-registration starts, so a LibraryInitialised event arriving afterwards does not
     * reload login data; only destroy clears it.
     */
    private boolean registrationRequested = false;

    /**
     * Install-referrer JSON waiting for a bound service; a newer referrer replaces one not yet
     * sent.
     */
    private JSONObject pendingReferrer = null;

    public MainScreenPresenter(LoginRepository repository, InetSource inetSource, AppConfig config, EventBus eventBus, Session sessionManager, MpmPreferencesAccessor counterStore ) {
        this.repository = repository;
        this.config = config;
        this.eventBus = eventBus;
        this.sessionManager = sessionManager;
        this.counterStore = counterStore;
        this.inetObservable = inetSource.observe();

        // Registering here lets this presenter receive the @Subscribe events below, including the
        // RegistrationRequestedEvent it posts itself in unregister.
        eventBus.register(this);
    }


    @Override
    public void openWebPage(int webPageId, String params) {
        // The params string is used as the base URI, and no id map is passed.
        requestWebPage(webPageId, params, null);
    }


    @Override
    public void detachView() {
        // Unlike destroy, this keeps the presenter on the bus and its chains running; later
        // results go to the placeholder view.
        view = NullView.get();
    }

    @Override
    public void destroy() {
        registrationRequested = false;

        // Leaving the bus first stops new events from reaching a presenter whose view is about to
        // become null.
        eventBus.unregister(this);

        view = null;
        webPageSubscription.clear();
        operatorSubscription.clear();
        loginSubscription.clear();
    }

    @Override
    public OperatorLoginInfoModel getOperatorLoginInfo() {
        // Returns the cached model only after applyLoginInfo has stored a result; before that, or
        // after a sentinel reset, the result is null.
        if (operatorLoginInfo != null && operatorLoginInfo.containsKey("i"))
            return (OperatorLoginInfoModel) operatorLoginInfo.get("i");

        return null;
    }

    @Override
    public void onEnableVpnClicked() {
        int stats = counterStore.getVPNRequestStats();
        int maxCount = config.getVpnRequestThreshold();

        // The counter stops at ten times the threshold. With threshold 3, clicks raise it up to 30
        // and then leave it there, and updateButtonStates hides the button at that cap.
        if (stats < 10 * maxCount)
            stats++;

        counterStore.setVPNRequestStats(stats);
    }

    @Override
    public void onVpnPermissionDenied() {
        // Writing 1000 puts the counter at or past the hiding cap of ten times the threshold
        // whenever the VPN threshold is at most 100.
        counterStore.setVPNRequestStats(1000);
        sessionManager.onVpnRequestDismissed();
        updateButtonStates();
        if (view != null)
            view.refreshPermissionButtons();
    }

    @Override
    public void onEnableAppsUsageClicked() {
        int stats = counterStore.getAppUsageStats();
        int maxCount = config.getAppUsageRequestThreshold();

        // Same cap rule as the VPN counter.
        if (stats < 10 * maxCount)
            stats++;

        counterStore.setAppUsageStats(stats);
    }

    @Override
    public void onEnableLocationTrackingClicked() {
        int stats = counterStore.getLocationTrackerRequestStats();
        int maxCount = config.getLocationTrackerRequestThreshold();

        if (stats < 10 * maxCount)
            stats++;

        counterStore.setLocationTrackerRequestStats(stats);
    }

    @Override
    public void onLocationSettingsUnavailable() {
        int maxCount = config.getLocationTrackerRequestThreshold();
        // Ten times the threshold plus five is past the limit checked in updateButtonStates, so
        // the button stays hidden. With threshold 4 the counter becomes 45 against a limit of 40,
        // and the click handler no longer raises it because 45 is not below 40.
        counterStore.setLocationTrackerRequestStats(10 * maxCount + 5);
    }

    @Override
    public void onEnableAccessibilityServiceClicked() {
        int stats = counterStore.getAccessibilityServiceRequestStats();
        int maxCount = config.getAccessibilityRequestThreshold();

        if (stats < 10 * maxCount)
            stats++;

        counterStore.setAccessibilityServiceRequestStats(stats);
    }

    @Override
    public void onEnableYandexBrowserPluginClicked() {
        // The session is told about the plugin request before the counter changes.
        sessionManager.onYandexBrowserPluginRequested();

        int stats = counterStore.getYandexBrowserPluginRequestStats();
        int maxCount = config.getYandexBrowserPluginRequestThreshold();

        // This counter is capped like the others, but updateButtonStates checks only its lower
        // bound, so the plugin button never hides by count.
        if (stats < 10 * maxCount)
            stats++;

        counterStore.setYandexBrowserPluginRequestStats(stats);
    }

    @Override
    public void updateButtonStates() {
        // Each of the first four buttons shows only inside a counter window from the threshold,
        // inclusive, to ten times the threshold, exclusive. With threshold 2 it shows for counts 2
        // to 19 and hides below 2 or from 20 on.
        if (sessionManager.isVpnRequestAvailable() && !sessionManager.isVpnGranted() &&
                    counterStore.getVPNRequestStats() >= config.getVpnRequestThreshold() &&
                    counterStore.getVPNRequestStats() < 10 * config.getVpnRequestThreshold()) {
            vpnEnabled = true;
        } else {
            vpnEnabled = false;
        }

        // Apps usage, location and accessibility also need an active session, a need flag from the
        // session and a config switch.
        if (config.isAppUsageEnabled() && sessionManager.isActive() && sessionManager.needsAppUsagePermission() &&
                    counterStore.getAppUsageStats() >= config.getAppUsageRequestThreshold() &&
                    counterStore.getAppUsageStats() < 10 * config.getAppUsageRequestThreshold()) {

            appsUsageEnabled = true;
        } else {
            appsUsageEnabled = false;
        }

        if (!config.isLocationTrackerDisabled() && sessionManager.isActive() && sessionManager.needsLocationTracker() &&
                    counterStore.getLocationTrackerRequestStats() >= config.getLocationTrackerRequestThreshold() &&
                    counterStore.getLocationTrackerRequestStats() < 10 * config.getLocationTrackerRequestThreshold()) {
            locationTrackerEnabled = true;
        } else {
            locationTrackerEnabled = false;
        }

        if (!config.isAccessibilityServiceDisabled() && sessionManager.isActive() && sessionManager.needsAccessibilityService() &&
                    counterStore.getAccessibilityServiceRequestStats() >= config.getAccessibilityRequestThreshold() &&
                    counterStore.getAccessibilityServiceRequestStats() < 10 * config.getAccessibilityRequestThreshold()) {
            accessibilityEnabled = true;
        } else {
            accessibilityEnabled = false;
        }

        // The plugin button shows once its counter reaches the threshold while the plugin is not
        // marked installed; there is no upper bound.
        if (sessionManager.isActive() && sessionManager.supportsYandexBrowserPlugin() &&
                    !counterStore.getYandexBrowserPluginInstalled() &&
                    counterStore.getYandexBrowserPluginRequestStats() >= config.getYandexBrowserPluginRequestThreshold()) {
            yandexBrowserEnabled = true;
        } else {
            yandexBrowserEnabled = false;
        }
    }

    @Override
    public void onVpnPermissionGranted() {
        // Flags are recomputed before the view redraws, so the buttons reflect the grant state the
        // session now reports.
        updateButtonStates();
        if (view != null)
            view.refreshPermissionButtons();
    }

    @Override
    public void onAccessibilitySettingsUnavailable() {
        int maxCount = config.getAccessibilityRequestThreshold();
        // Same out-of-window value as the location case: ten times the threshold plus five.
        counterStore.setAccessibilityServiceRequestStats(10 * maxCount + 5);
    }

    @Override
    public void onAppsUsageSettingsUnavailable() {
        int maxCount = config.getAppUsageRequestThreshold();
        counterStore.setAppUsageStats(10 * maxCount + 5);
    }

    @Override
    public void unregister() {
        // Posts rather than calling directly, so this presenter's onRegistrationRequested handles
        // it, as can any other registered subscriber.
        eventBus.post(new RegistrationRequestedEvent());
    }

    @Override
    public boolean showAppsUsageButton() {
        return appsUsageEnabled;
    }

    @Override
    public void attachView(StartView v) {
        view = v;
        // A missing library ends the screen through exitOnError and skips all loading.
        final boolean libraryExists = sessionManager.isLibraryPresent();

        if (!libraryExists) {
            view.exitOnError();

            return;
        }

        final boolean libraryInitialised = sessionManager.isLibraryInitialised();

        // When the library is not ready, loading resumes in onLibraryInitialised once the bus
        // delivers that event.
        if (!libraryInitialised) {
            view.showLoading();
        } else {
            view.hideLoading();
            loadLoginData();
        }
    }

    @Subscribe
    public void onLibraryInitialised(LibraryInitialised event) {
        // Skipped while re-registration is in progress, so a login data load does not run
        // alongside the clear-and-login flow.
        if (!registrationRequested) {
            loadLoginData();

            view.hideLoading();
        }
    }

    @Subscribe
    public void onRegistrationRequested(RegistrationRequestedEvent event) {
        view.showLoading();
        registrationRequested = true;
        // The login screen opens only from the first callback. On an error the stack trace is
        // printed and the loading indicator hidden. The chain runs on after destroy, so a screen
        // that is gone gets no login screen.
        sessionManager.startRegistration()
                .andThen(repository.clearAllStoredData())
                .andThen(repository.clearStoredCredentials())
                .andThen(repository.clearSession())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openLoginScreen,
                   (Throwable throwable) ->
                   {
                       throwable.printStackTrace();
                       if (view != null)
                           view.hideLoading();
                   }
                );
    }

    @Subscribe
    public void onServiceBound(ServiceBoundEvent event)
    {
        // Button states depend on the bound service, so they are computed here, and a referrer
        // received before binding is sent now.
        updateButtonStates();
        sendPendingReferrer();

        if (view != null)
            view.refreshPermissionButtons();
    }

    private void openLoginScreen() throws Throwable {
        if (view != null)
            view.launchLogin();
    }

    @Override
    public boolean showAccessibilityServiceButton() {
        return accessibilityEnabled;
    }

    @Override
    public boolean showLocationTrackerButton() {
        return locationTrackerEnabled;
    }

    @Override
    public boolean showYandexBrowserPluginButton() {
        return yandexBrowserEnabled;
    }

    @Override
    public boolean showVpnButton() {
        return vpnEnabled;
    }


    private void openWebPage(String uriStr, int webPageId, HashMap<String, String> id, String s) throws Throwable {
        if (view != null) {
            // The suffix is appended directly, with no separator, and only when it is non-empty.
            if (s != null && s.length() > 0)
                uriStr += s;

            view.showWebPage(webPageId, uriStr, id);
        }
    }

    @Override
    public void requestWebPage(final int webPageId, final String uriStr, final HashMap<String, String> id) {
        // Clearing first disposes any earlier request, so only the latest call can open a page.
        webPageSubscription.clear();

        Observable observable = repository.getDeviceQueryString()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // A failed query-string fetch is swallowed, and no page opens.
        webPageSubscription.add(observable.subscribe(
                                (Consumer<String>) substring -> openWebPage(uriStr, webPageId, id, substring),
                                (Consumer<Throwable>) throwable ->
                                {
                                })
        );
    }

    @Override
    public void onInstallReferrerReceived(String referrer, String clientVersion, long ourClickTS, long ourInstallTS, long serverClickTS, long serverInstallTS) {
        // A null or empty referrer or version is left out; the four timestamps are written
        // unconditionally.
        JSONObject jsonReferrer = new JSONObject();
        try {
            if (referrer != null && referrer.length() > 0)
                jsonReferrer.put("referrer", referrer);

            if (clientVersion != null && clientVersion.length() > 0)
                jsonReferrer.put("version", clientVersion);

            jsonReferrer.put("referrerClickTS", ourClickTS);
            jsonReferrer.put("installBeginTS", ourInstallTS);

            jsonReferrer.put("referrerClickServerTS", serverClickTS);
            jsonReferrer.put("installBeginServerTS", serverInstallTS);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The object is kept even if a put failed, holding whatever fields were added before the
        // exception.
        pendingReferrer = jsonReferrer;

        // If the service is not bound yet, onServiceBound sends it later.
        if (sessionManager.isServiceBound())
            sendPendingReferrer();
    }

    private io.reactivex.rxjava3.core.ObservableSource<String> fetchStoredLogin(InetModel inet) throws Throwable {
        return repository.getStoredLogin().cache();
    }

    private void clearOperatorLoginInfo(Throwable error) throws Throwable {
        // Any failure in the operator chain shows three empty strings in place of operator
        // details.
        view.updateOperatorLoginInfo("", "", "");
    }

    /**
     * A logged-out user goes to login. Otherwise operator info is shown from the cache or, when
     * nothing is cached, loaded by a chain started only while operatorSubscription.size() is 0.
     */
    private void onLoginDataLoaded(LoginDataModel loginData) throws Throwable {
        if (!loginData.isLoggedIn) {
            view.launchLogin();
        } else {
            view.launchDefaultScreen();

            if (operatorLoginInfo == null) {
                if (operatorSubscription.size() == 0) {
                    // Network source for operator info: it waits for a connected state, reads the
                    // stored login and fetches the operator by it. On an error, retryWhen
                    // resubscribes when connectivity next reports connected. It is subscribed only
                    // through wrapOperatorInfo's sentinel branch.
                    Observable observable = inetObservable
                                                                   .filter(inet -> inet.state)
                                                                   .flatMap((InetModel inetModel) -> fetchStoredLogin(inetModel))
                                                                   .flatMap(token -> loadOperatorByLogin(token))
                                                                   .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                                                   .observeOn(AndroidSchedulers.mainThread())
                                                                   .retryWhen(inFlow -> waitForInetState(inFlow));
                    // Pairs the saved-operator result with the stored secret; combineLatest emits
                    // again when either side emits. The map built here keeps only keys i and h and
                    // drops c.
                    operatorSubscription.add(
                            Observable.combineLatest(
                                repository.getSavedOperatorLogin()
                                        .flatMap(operator -> wrapOperatorInfo(observable, operator))
                                        .flatMap(operatorInfo -> saveOperatorInfo(operatorInfo)),
                                repository.getStoredSecret(),
                                (HashMap<String, Object> operatorInfo, String secret) ->
                                {
                                    HashMap<String, Object> result = new HashMap<>();
                                    result.put("i", operatorInfo.get("i"));
                                    result.put("h", secret);
                                    return result;
                                }
                            )
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                loginInfo -> applyLoginInfo(loginInfo),
                                error -> clearOperatorLoginInfo(error)
                            )
                    );
                }
            } else {
                // A cached result makes a pending chain redundant, so that chain is disposed
                // before the view is filled.
                if (operatorSubscription.size() > 0)
                    operatorSubscription.clear();

                OperatorLoginInfoModel operator = (OperatorLoginInfoModel) operatorLoginInfo.get("i");
                // Key h holds the stored secret from the combiner and is passed as the view's
                // third argument.
                String householdId = (String) operatorLoginInfo.get("h");
                view.updateOperatorLoginInfo(operator.firstName, operator.middleName, householdId);
            }
        }
    }

    private void onLoginDataError(Throwable error) throws Throwable {
        // Any failure to read login data sends the user to login.
        view.launchLogin();
    }

    private io.reactivex.rxjava3.core.ObservableSource<OperatorLoginInfoModel> loadOperatorByLogin(String token) throws Throwable {
        return repository.fetchOperatorLoginInfo(token)
                .cache();
    }

    private io.reactivex.rxjava3.core.ObservableSource waitForInetState(Observable inFlow) throws Throwable {
        // Each connected state emitted triggers one resubscription of the failed chain.
        return inetObservable.filter(inet -> inet.state);
    }

    private io.reactivex.rxjava3.core.ObservableSource<HashMap<String, Object>> wrapOperatorInfo(Observable observable, OperatorLoginInfoModel operatorInfo) throws Throwable {
        if (operatorInfo.amount100 == -1234) {
            // sentinel amount: take the operator info from the network chain instead
            operatorLoginInfo = null;

            // Entry c false marks a network result that saveOperatorInfo must persist; i holds the
            // loaded model.
            return observable.flatMap((Function<OperatorLoginInfoModel, io.reactivex.rxjava3.core.ObservableSource>) loaded ->
                                    {
                                        HashMap<String, Object> result = new HashMap<>();
                                        result.put("c", false);
                                        result.put("i", loaded);
                                        return Observable.just(result);
                                    }
            );
        } else {
            // Entry c true marks the saved record, which saveOperatorInfo passes through without
            // writing.
            HashMap<String, Object> result = new HashMap<>();
            result.put("c", true);
            result.put("i", operatorInfo);
            return Observable.just(result);
        }
    }

    private io.reactivex.rxjava3.core.ObservableSource<HashMap<String, Object>> saveOperatorInfo(HashMap<String, Object> operatorInfo) throws Throwable {
        // Both branches of wrapOperatorInfo set c, so the unboxing here has a value.
        boolean fromDB = (boolean) operatorInfo.get("c");

        if (!fromDB)
            return repository.saveOperatorLogin((OperatorLoginInfoModel) operatorInfo.get("i"))
                    .andThen(Observable.just(operatorInfo));
        else
            return Observable.just(operatorInfo);
    }

    private void applyLoginInfo(HashMap<String, Object> loginInfo) throws Throwable {
        OperatorLoginInfoModel operator = (OperatorLoginInfoModel) loginInfo.get("i");
        String householdId = (String) loginInfo.get("h");
        Boolean existing = (Boolean) loginInfo.get("c");

        // Only the first result with a non-empty first name is cached. Clearing
        // operatorSubscription then ends the chain, so later onLoginDataLoaded calls take the
        // cache path.
        if (operatorLoginInfo == null && operator.firstName != null && operator.firstName.length() > 0) {
            operatorLoginInfo = loginInfo;
            operatorSubscription.clear();
        }
        // The view is updated even for a result that is not cached, such as one with an empty
        // name.
        view.updateOperatorLoginInfo(operator.firstName, operator.middleName, householdId);
    }

    private void sendPendingReferrer() {
        if (pendingReferrer != null) {
            sessionManager.sendAppCommand(8, 2,
                    pendingReferrer.toString());

            // Nulling after sending makes each referrer go out only once.
            pendingReferrer = null;
        }
    }

    private void loadLoginData() {
        // Each call adds a new subscription without clearing earlier ones; destroy disposes all of
        // them.
        loginSubscription.add(
                repository.getLoginData(MpmPanelApp.getInstance().getApplicationContext())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                loginData -> onLoginDataLoaded(loginData),
                                error -> onLoginDataError(error)
                        )
        );

        // When the service is not bound yet, button states are left to onServiceBound.
        if (sessionManager.isServiceBound())
            updateButtonStates();
    }
}
