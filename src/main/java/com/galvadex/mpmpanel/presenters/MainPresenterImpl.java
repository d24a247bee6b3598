/*
 * Keeps the screen's own state in four fields (upload running, last upload result, report running,
 * raw toggle revealed) and reads everything else from the session on demand. showLibraryState
 * rebuilds the whole view from the session and those fields; it runs on every attach and on the
 * bus events that mark the service as bound or the library as initialised. The other bus events
 * update a field and the matching part of the view. Permission clicks only move counters in
 * counterStore, and the buttons follow those counters the next time showPermissionButtons runs.
 */
package com.galvadex.mpmpanel.presenters;

import androidx.core.util.Pair;

import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile presenter. The panelist's actions go to the measurement library through the session;
 * the view shows the library's state on every attach and follows its events from the bus. The
 * extra permission buttons keep the drawer's counter rules: the request counters sit in the
 * library's preferences, a button shows while its counter is in [threshold, 10 * threshold) (the
 * browser plugin from the threshold on), every click counts one request, and an unavailable
 * settings screen or a refused VPN dismisses the button.
 */
public class MainPresenterImpl implements MainPresenter {
    private final LoginRepository repository;
    private final AppConfig config;
    private final Session session;
    /**
     * Holds the per-button request counters and the browser plugin's installed flag that
     * browserPluginNeeded reads.
     */
    private final MpmPreferencesAccessor counterStore;
    private final EventBus eventBus;

    /**
     * NullView.get() while detached; null only after destroy.
     */
    private MainView view = NullView.get();
    /**
     * Holds only the credentials read; loadCredentials clears it each time, so only the latest
     * read reaches the view.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Set by UploadStartedEvent and cleared by UploadFinishedEvent, so a view attached mid-upload
     * shows the progress again.
     */
    private boolean uploading = false;
    /**
     * -1 before the first upload ends, then 0 for success or the library's error reason.
     */
    private int uploadResult = -1;
    /**
     * Mirrors the last AppReportEvent so showLibraryState can restore the report progress.
     */
    private boolean appReportInProgress = false;
    /**
     * The raw-record toggle is hidden until a long press on the send button or while recording.
     */
    private boolean rawRecordButtonShown = false;

    public MainPresenterImpl(LoginRepository repository, AppConfig config, Session session, MpmPreferencesAccessor counterStore, EventBus eventBus) {
        this.repository = repository;
        this.config = config;
        this.session = session;
        this.counterStore = counterStore;
        this.eventBus = eventBus;

        // From here on, bus events reach the handlers even before a view is attached; until then
        // they draw on NullView.
        eventBus.register(this);
    }

    @Override
    public void attachView(MainView v) {
        // Events handled while detached only reached NullView, so the whole state is redrawn.
        view = v;
        showLibraryState();
    }

    @Override
    public void detachView() {
        view = NullView.get();
    }

    @Override
    public void destroy() {
        // Unregistering and clearing come before view is set to null, so no handler or credentials
        // callback reaches the null view afterwards.
        eventBus.unregister(this);
        subscriptions.clear();
        view = null;
    }

    @Override
    public void uploadFiles() {
        session.uploadFiles();
    }

    @Override
    public void onSendFilesLongClicked() {
        // The flag keeps the toggle visible on later redraws even when not recording.
        rawRecordButtonShown = true;
        view.showRawRecordButton();
        view.setRawRecordButtonState(session.isRawRecording());
    }

    @Override
    public void pauseMpm() {
        session.setPaused(true);
    }

    @Override
    public void resumeMpm() {
        session.setPaused(false);
    }

    @Override
    public void startRawRecord() {
        session.setRawRecording(true);
    }

    @Override
    public void stopRawRecord() {
        session.setRawRecording(false);
    }

    @Override
    public void generateAppReport(byte[] screenshot) {
        // A false result means the report was refused and shows the limit message; progress itself
        // arrives through AppReportEvent.
        if (!session.generateAppReport(screenshot))
            view.showAppReportGenerationFailedLimitExceededMessage();
    }

    @Override
    public void onVpnButtonClicked() {
        // The button is not re-evaluated here; the new count takes effect the next time
        // showPermissionButtons runs.
        counterStore.setVPNRequestStats(counted(counterStore.getVPNRequestStats(), config.getVpnRequestThreshold()));
    }

    @Override
    public void onVpnPermissionGranted() {
        refreshPermissionButtons();
    }

    @Override
    public void onVpnPermissionDenied() {
        // A fixed high count; with threshold 3 it is past 30, so inRange is false and counted
        // leaves it unchanged.
        counterStore.setVPNRequestStats(1000);
        session.onVpnRequestDismissed();
        refreshPermissionButtons();
    }

    @Override
    public void onAppsUsageStatsButtonClicked() {
        counterStore.setAppUsageStats(counted(counterStore.getAppUsageStats(), config.getAppUsageRequestThreshold()));
    }

    @Override
    public void onAppsUsageStatsSettingsUnavailable() {
        // One past the range: with threshold 2 the range is [2, 20) and this stores 25, which
        // hides the button and which counted no longer raises.
        counterStore.setAppUsageStats(10 * config.getAppUsageRequestThreshold() + 5);
    }

    @Override
    public void onLocationTrackerButtonClicked() {
        counterStore.setLocationTrackerRequestStats(counted(counterStore.getLocationTrackerRequestStats(), config.getLocationTrackerRequestThreshold()));
    }

    @Override
    public void onLocationSettingsUnavailable() {
        // Same dismissal rule as for app usage, for the location button.
        counterStore.setLocationTrackerRequestStats(10 * config.getLocationTrackerRequestThreshold() + 5);
    }

    @Override
    public void onAccessibilityButtonClicked() {
        counterStore.setAccessibilityServiceRequestStats(counted(counterStore.getAccessibilityServiceRequestStats(), config.getAccessibilityRequestThreshold()));
    }

    @Override
    public void onAccessibilitySettingsUnavailable() {
        // Same dismissal rule, for the accessibility button.
        counterStore.setAccessibilityServiceRequestStats(10 * config.getAccessibilityRequestThreshold() + 5);
    }

    /**
     * The user may have changed the setting, so the buttons are re-evaluated.
     */
    @Override
    public void onAccessibilitySettingsResult() {
        refreshPermissionButtons();
    }

    @Override
    public void onYandexBrowserPluginButtonClicked() {
        // The session is told first and the click is counted second; since the plugin button has
        // no upper bound, reaching 10 times the threshold only stops the counter.
        session.onYandexBrowserPluginRequested();
        counterStore.setYandexBrowserPluginRequestStats(counted(counterStore.getYandexBrowserPluginRequestStats(), config.getYandexBrowserPluginRequestThreshold()));
    }

    @Subscribe
    public void onServiceBound(BusEvents.ServiceBoundEvent event) {
        // Redraws the whole screen from the session.
        showLibraryState();
    }

    @Subscribe
    public void onLibraryInitialised(BusEvents.LibraryInitialised event) {
        showLibraryState();
    }

    @Subscribe
    public void onFilesCountChanged(BusEvents.FilesCountChangedEvent event) {
        // The count comes from the event, not from the session.
        view.displayFilesToUpload(event.count);
    }

    @Subscribe
    public void onUploadStarted(BusEvents.UploadStartedEvent event) {
        uploading = true;
        view.showFileUploadInProgress();
    }

    @Subscribe
    public void onUploadFinished(BusEvents.UploadFinishedEvent event) {
        uploading = false;
        // Stored so showUploadResult can redraw it on later attaches.
        uploadResult = event.error;
        view.hideFileUploadInProgressSilently();
        view.displayLastServerConnectionTimestamp(session.getLastUploadTime());
        showUploadResult();
        // Called after the timestamp and result change.
        view.checkLastMessageTableVisibility();
    }

    @Subscribe
    public void onAppReport(BusEvents.AppReportEvent event) {
        appReportInProgress = event.inProgress;
        if (appReportInProgress) view.showAppReportProgress();
        else view.hideAppReportProgress();
    }

    private void showLibraryState() {
        // Each redraw restarts the credentials read.
        loadCredentials();
        view.displayFilesToUpload(session.getFilesToUploadCount());
        view.displayLastServerConnectionTimestamp(session.getLastUploadTime());
        view.displayLastMessageTimestamp(session.getLastMessageTime());

        // The pause toggle exists only while the session is active.
        if (session.isActive()) {
            view.showPauseButton();
            view.setPauseButtonState(session.isPaused());
        } else {
            view.hidePauseButton();
        }
        if (rawRecordButtonShown || session.isRawRecording()) {
            view.showRawRecordButton();
            view.setRawRecordButtonState(session.isRawRecording());
        } else {
            view.hideRawRecordButton();
        }

        // No hide call when idle; UploadFinishedEvent is what hides the progress.
        if (uploading) view.showFileUploadInProgress();
        if (appReportInProgress) view.showAppReportProgress();
        else view.hideAppReportProgress();

        showUploadResult();
        if (session.isTimeWrong()) view.showWrongTime();
        else view.hideWrongTime();
        if (session.isLocationColdStart()) view.showLocationTrackerColdStart();
        else view.hideLocationTrackerColdStart();
        final String appKillerName = session.getAppKillerName();
        // Null means no app killer was reported, and the notice is hidden.
        if (appKillerName != null) {
            view.setMessageAppKillerFound(appKillerName);
            view.showAppKillerFound();
        } else {
            view.hideAppKillerFound();
        }

        showPermissionButtons();
        view.checkLastMessageTableVisibility();
    }

    private void loadCredentials() {
        subscriptions.clear();
        // combineLatest emits once both reads have emitted and again on every later emission,
        // pairing secret first and login second; credentials.first therefore goes to the view's
        // hhId parameter. Errors are only printed.
        subscriptions.add(Observable.combineLatest(
                        repository.getStoredSecret(),
                        repository.getStoredLogin(),
                        Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        credentials -> view.displayCredentials(config.getDeviceId(), credentials.first, credentials.second),
                        Throwable::printStackTrace));
    }

    /**
     * The initial -1 matches neither branch and leaves both indicators as they were.
     */
    private void showUploadResult() {
        if (uploadResult == 0) {
            view.hideConnectionError();
            view.showConnectionSuccess();
        } else if (uploadResult > 0) {
            view.hideConnectionSuccess();
            switch (uploadResult) {
                case MobilePeopleMeter.UPLOAD_ERROR_INVALID_URL:
                    view.setMessageConnectionErrorInvalidUrl();
                    break;
                case MobilePeopleMeter.UPLOAD_ERROR_NO_URL_SET:
                    view.setMessageConnectionErrorNoUrlSet();
                    break;
                case MobilePeopleMeter.UPLOAD_ERROR_WIFI_TIMEOUT:
                    view.setMessageConnectionErrorWifiTimeout();
                    break;
                case MobilePeopleMeter.UPLOAD_ERROR_NO_CONNECTION_LONG_TIME:
                    view.setMessageUploadFailedNoConnectionLongTime();
                    break;
                default:
                    view.setMessageConnectionErrorNoConnection();
            }
            view.showConnectionError();
        }
    }

    private boolean vpnNeeded() {
        return session.isVpnRequestAvailable() && !session.isVpnGranted();
    }

    /**
     * The app usage, location and accessibility buttons also require an active session, which the
     * VPN button does not.
     */
    private boolean appUsageNeeded() {
        return config.isAppUsageEnabled() && session.isActive() && session.needsAppUsagePermission();
    }

    private boolean locationTrackerNeeded() {
        return !config.isLocationTrackerDisabled() && session.isActive() && session.needsLocationTracker();
    }

    private boolean accessibilityNeeded() {
        return !config.isAccessibilityServiceDisabled() && session.isActive() && session.needsAccessibilityService();
    }

    /**
     * The installed flag in counterStore hides the plugin button for good once set.
     */
    private boolean browserPluginNeeded() {
        return session.isActive() && session.supportsYandexBrowserPlugin() && !counterStore.getYandexBrowserPluginInstalled();
    }

    private void refreshPermissionButtons() {
        showPermissionButtons();
        view.checkLastMessageTableVisibility();
    }

    private void showPermissionButtons() {
        // With threshold 3, counts 3 to 29 show the button, while 0 to 2 and anything from 30 up
        // hide it.
        if (vpnNeeded() && inRange(counterStore.getVPNRequestStats(), config.getVpnRequestThreshold()))
            view.showVpnButton();
        else view.hideVpnButton();

        if (appUsageNeeded() && inRange(counterStore.getAppUsageStats(), config.getAppUsageRequestThreshold()))
            view.showAppsUsageStatsButton();
        else view.hideAppsUsageStatsButton();

        if (locationTrackerNeeded() && inRange(counterStore.getLocationTrackerRequestStats(), config.getLocationTrackerRequestThreshold()))
            view.showLocationTrackerButton();
        else view.hideLocationTrackerButton();

        if (accessibilityNeeded() && inRange(counterStore.getAccessibilityServiceRequestStats(), config.getAccessibilityRequestThreshold()))
            view.showAccessibilityServiceButton();
        else view.hideAccessibilityServiceButton();

        // Lower bound only, so the plugin button stays once its count reaches the threshold.
        if (browserPluginNeeded() && counterStore.getYandexBrowserPluginRequestStats() >= config.getYandexBrowserPluginRequestThreshold())
            view.showYandexBrowserPluginButton();
        else view.hideYandexBrowserPluginButton();

        // The IBO button has no counter and follows the session alone.
        if (session.isActive() && session.needsBatteryOptimizationExemption())
            view.showIBOButton();
        else view.hideIBOButton();
    }

    private static boolean inRange(int stats, int threshold) {
        // A threshold of 0 gives an empty range, so the button never shows.
        return stats >= threshold && stats < 10 * threshold;
    }

    /**
     * One more request, stopping at ten times the threshold.
     */
    private static int counted(int stats, int threshold) {
        // With threshold 3: 29 becomes 30, while 30, and a dismissal value such as 35, stay as
        // they are.
        return stats < 10 * threshold ? stats + 1 : stats;
    }
}
