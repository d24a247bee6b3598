package app.injection;

import com.galvadex.mpmlib.MobilePeopleMeter;

import io.reactivex.rxjava3.core.Completable;

/**
 * The app's bridge to the measurement library: its state, the permissions it still needs and the
 * requests the screens pass on. Creating it hands the library the app's event listener.
 */
public class Session {

    public Session(ServiceEventHandlerProvider serviceEventHandler) {
        serviceEventHandler.attachToLibrary();
    }

    /**
     * False until the library was started, which needs its permissions.
     */
    public boolean isLibraryPresent() {
        return MobilePeopleMeter.present;
    }

    public boolean isLibraryInitialised() {
        return MobilePeopleMeter.initialised;
    }

    public boolean isServiceBound() {
        return MobilePeopleMeter.bound;
    }

    /**
     * The meter runs: initialised and bound to its service.
     */
    public boolean isActive() {
        return MobilePeopleMeter.initialised && MobilePeopleMeter.bound;
    }

    public int getFilesToUploadCount() {
        return MobilePeopleMeter.filesToUpload;
    }

    /**
     * Milliseconds, 0 for never; so is getLastMessageTime.
     */
    public long getLastUploadTime() {
        return MobilePeopleMeter.lastUploadTime;
    }

    public long getLastMessageTime() {
        return MobilePeopleMeter.lastMessageTime;
    }

    public boolean isPaused() {
        return MobilePeopleMeter.paused;
    }

    public void setPaused(boolean pause) {
        MobilePeopleMeter.setPaused(pause);
    }

    public boolean isRawRecording() {
        return MobilePeopleMeter.rawRecording;
    }

    public void setRawRecording(boolean record) {
        MobilePeopleMeter.setRawRecording(record);
    }

    /**
     * The outcome comes as UploadStartedEvent and UploadFinishedEvent on the bus.
     */
    public void uploadFiles() {
        MobilePeopleMeter.uploadFiles();
    }

    /**
     * False when the library's report limit is reached; otherwise AppReportEvents follow.
     */
    public boolean generateAppReport(byte[] screenshot) {
        return MobilePeopleMeter.generateAppReport(screenshot);
    }

    public boolean isTimeWrong() {
        return MobilePeopleMeter.timeWrong;
    }

    public boolean isLocationColdStart() {
        return MobilePeopleMeter.locationColdStart;
    }

    /**
     * Null when no app that may stop the meter was found; "" when its name is unknown.
     */
    public String getAppKillerName() {
        return MobilePeopleMeter.appKillerName;
    }

    public boolean isVpnRequestAvailable() {
        return MobilePeopleMeter.vpnRequestAvailable;
    }

    public boolean isVpnGranted() {
        return MobilePeopleMeter.vpnGranted;
    }

    public void onVpnRequestDismissed() {
        MobilePeopleMeter.onVpnRequestDismissed();
    }

    public boolean needsAppUsagePermission() {
        return MobilePeopleMeter.needsAppUsagePermission();
    }

    public boolean needsLocationTracker() {
        return MobilePeopleMeter.needsLocationTracker();
    }

    public boolean needsAccessibilityService() {
        return MobilePeopleMeter.needsAccessibilityService();
    }

    public boolean needsBatteryOptimizationExemption() {
        return MobilePeopleMeter.needsBatteryOptimizationExemption();
    }

    public boolean supportsYandexBrowserPlugin() {
        return MobilePeopleMeter.browserPluginSupported;
    }

    public void onYandexBrowserPluginRequested() {
        MobilePeopleMeter.onBrowserPluginRequested();
    }

    /**
     * Drops the device's registration and measurement data and registers it again.
     */
    public Completable startRegistration() {
        return Completable.fromAction(MobilePeopleMeter::startRegistration);
    }

    public void sendAppCommand(int command, int arg, String data) {
        MobilePeopleMeter.sendAppCommand(command, arg, data);
    }
}
