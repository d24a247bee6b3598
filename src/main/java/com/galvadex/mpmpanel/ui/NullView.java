/*
 * Implements StartView, HtmlContentView, ContactsView, MainView and CredentialsView with methods
 * that do nothing, so one shared object fits anywhere any of these five views is expected. Every
 * call returns at once, whether it shows, hides, launches, sets a message or passes data, and no
 * argument is ever read. The class has no fields apart from the single static instance.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.mpmpanel.presenters.ContactsView;
import com.galvadex.mpmpanel.presenters.CredentialsView;
import com.galvadex.mpmpanel.presenters.HtmlContentView;
import com.galvadex.mpmpanel.presenters.MainView;
import com.galvadex.mpmpanel.presenters.StartView;

import java.util.HashMap;

public class NullView implements StartView, HtmlContentView, ContactsView, MainView, CredentialsView {

    /**
     * Created eagerly when the class loads; it holds no state, so one object serves every caller.
     */
    private static final NullView instance = new NullView();

    /**
     * Returns the same object on every call, so callers can compare against it by identity.
     */
    public static NullView get() {
        return instance;
    }

    /**
     * All arguments are ignored, including a null deviceId.
     */
    @Override
    public void displayContacts(OperatorModel operator, ContactModel contact, String login, String householdId, String cityName, Long deviceId) {

    }

    /**
     * Does no visibility check and changes nothing.
     */
    @Override
    public void checkLastMessageTableVisibility() {

    }

    /**
     * Both displayContent overloads drop their text, with or without a title.
     */
    @Override
    public void displayContent(String content) {
        // ignore
    }

    @Override
    public void displayContent(String title, String content) {
        // ignore
    }

    /**
     * Both displayCredentials overloads drop their arguments.
     */
    @Override
    public void displayCredentials(long deviceId, String deviceName) {
    }

    @Override
    public void displayCredentials(long id, String hhId, String login) {
    }

    /**
     * The count is discarded, so zero or negative values make no difference.
     */
    @Override
    public void displayFilesToUpload(int num) {

    }

    /**
     * The millisecond value is ignored here and in the server-connection variant below; no clock
     * is read.
     */
    @Override
    public void displayLastMessageTimestamp(long millis) {

    }

    @Override
    public void displayLastServerConnectionTimestamp(long millis) {

    }

    @Override
    public void displayNoInet() {
        // ignore
    }

    @Override
    public void exitOnError() {
        // ignore
    }

    @Override
    public void hideAccessibilityServiceButton() {
        // ignore
    }

    @Override
    public void hideAppKillerFound() {
        // ignore
    }

    @Override
    public void hideAppReportProgress() {
        // ignore
    }

    @Override
    public void hideAppsUsageStatsButton() {
        // ignore
    }

    @Override
    public void hideConnectionError() {
        // do nothing
    }

    @Override
    public void hideConnectionSuccess() {
        // do nothing
    }

    /**
     * The string argument is ignored, just as the silent variant below takes none.
     */
    @Override
    public void hideFileUploadInProgress(String s) {

    }

    @Override
    public void hideFileUploadInProgressSilently() {

    }

    @Override
    public void hideIBOButton() {
        // ignore
    }

    @Override
    public void hideLoading() {
        // ignore
    }

    @Override
    public void hideLocationTrackerButton() {
        // ignore
    }

    @Override
    public void hideLocationTrackerColdStart() {
        // ignore
    }

    @Override
    public void hideNoInet() {
        // ignore
    }

    @Override
    public void hidePauseButton() {
        // ignore
    }

    @Override
    public void hideRawRecordButton() {
        // ignore
    }

    @Override
    public void hideVpnButton() {
        // ignore
    }

    @Override
    public void hideWrongTime() {
        // ignore
    }

    @Override
    public void hideYandexBrowserPluginButton() {
        // ignore
    }

    @Override
    public void launchDefaultScreen() {
        // ignore
    }

    @Override
    public void launchLogin() {
        // ignore
    }

    @Override
    public void refreshPermissionButtons() {
        // ignore
    }

    /**
     * The message text is dropped, so a null string causes nothing.
     */
    @Override
    public void setMessageAppKillerFound(String s) {
        // ignore
    }

    @Override
    public void setMessageConnectionErrorInvalidUrl() {
        // do nothing
    }

    @Override
    public void setMessageConnectionErrorNoConnection() {
        // do nothing
    }

    @Override
    public void setMessageConnectionErrorNoUrlSet() {
        // do nothing
    }

    @Override
    public void setMessageConnectionErrorWifiTimeout() {
        // do nothing
    }

    @Override
    public void setMessageUploadFailedNoConnectionLongTime() {

    }

    /**
     * The boolean is not read, so true and false have the same empty effect;
     * setRawRecordButtonState below behaves the same way.
     */
    @Override
    public void setPauseButtonState(boolean pause) {
        // ignore
    }

    @Override
    public void setRawRecordButtonState(boolean rawDataRecord) {
        // ignore
    }

    @Override
    public void showAccessibilityServiceButton() {
        // ignore
    }

    @Override
    public void showAppKillerFound() {
        // ignore
    }

    @Override
    public void showAppReportGenerationFailedLimitExceededMessage() {
        // ignore
    }

    @Override
    public void showAppReportProgress() {
        // ignore
    }

    @Override
    public void showAppsUsageStatsButton() {
        // ignore
    }

    @Override
    public void showConnectionError() {
        // do nothing
    }

    @Override
    public void showConnectionSuccess() {
        // do nothing
    }

    public void showErrorRetry() {
        // ignore
    }

    @Override
    public void showFileUploadInProgress() {

    }

    @Override
    public void showIBOButton() {
        // ignore
    }

    @Override
    public void showLoading() {
        // ignore
    }

    @Override
    public void showLocationTrackerButton() {
        // ignore
    }

    @Override
    public void showLocationTrackerColdStart() {
        // ignore
    }

    @Override
    public void showPauseButton() {
        // ignore
    }

    @Override
    public void showRawRecordButton() {
        // ignore
    }

    @Override
    public void showVpnButton() {
        // ignore
    }

    /**
     * Neither the page number, the URL nor the params map is read, so a null map causes nothing
     * here.
     */
    @Override
    public void showWebPage(int page, String webUrl, HashMap<String, String> params) {
        // ignore
    }

    @Override
    public void showWrongTime() {
        // ignore
    }

    @Override
    public void showYandexBrowserPluginButton() {
        // ignore
    }

    /**
     * The name parts and household ID are all discarded.
     */
    @Override
    public void updateOperatorLoginInfo(String firstName, String middleName, String householdId) {
        // ignore
    }

    @Override
    public void setViewTitle(String title) {
        // ignore
    }


    public void hideExtraButtons() {

    }

    public void hideMessages() {

    }

}
