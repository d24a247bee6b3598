package com.galvadex.mpmpanel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.presenters.MainPresenter;
import com.galvadex.mpmpanel.presenters.MainView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileFragment extends ViewFragment<MainPresenter> implements MainView {

    @SuppressWarnings("unused")
    private static String TAG = ProfileFragment.class.getSimpleName();

    /**
     * These codes let onActivityResult tell the settings screens apart, so they must stay
     * distinct.
     */
    private final static int
            ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE = 123,
            ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS = 124,
            ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE =125,
            ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE = 126;

    /**
     * Injection happens in the public no-argument constructor that Android uses to recreate
     * fragments, so it runs before any lifecycle callback.
     */
    public ProfileFragment() {
        MpmPanelApp
                .getAppComponent()
                .profileFragmentInjector(new PresenterModule(MpmPanelApp.getInstance().getApplicationContext()),
                        new PresenterFactoryModule())
                .inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, not only on first creation.
        getActivity().setTitle(R.string.profile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //init
        root.id(R.id.sendFilesButton).clicked(
                v -> {
                    presenter.uploadFiles();
                }
        );
        root.id(R.id.sendFilesButton).getButton().setOnLongClickListener(
                v -> {
                    presenter.onSendFilesLongClicked();
                    // Returning true consumes the long press, so it does not also count as a
                    // click.
                    return true;
                }
        );
        root.id(R.id.pauseMpmButton).getView().setOnClickListener(
                v ->{
                    // ToggleButton has already flipped its state when the click listener runs, so
                    // checked here means the user just asked to pause.
                    if (((ToggleButton)v).isChecked()) presenter.pauseMpm();
                    else presenter.resumeMpm();
                }
        );
        root.id(R.id.rawRecordMpmButton).getView().setOnClickListener(
                v ->{
                    // Same rule as the pause toggle: checked means recording was just requested.
                    if (((ToggleButton)v).isChecked()) presenter.startRawRecord();
                    else presenter.stopRawRecord();
                }
        );
        //Five quick taps on the device id start app report generation
        root.id(R.id.deviceIdTextView).getView().setOnTouchListener(hiddenActionTouchListener);
    }

    /**
     * Only the VPN result code is read. Returning from accessibility settings notifies the
     * presenter whatever the result code. The other two request codes are ignored. Calls are
     * skipped while presenter is null.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE) {
            if (presenter != null) {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onVpnPermissionGranted();
                } else {
                    presenter.onVpnPermissionDenied();
                }
            }
        }
        else if (requestCode == ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS) {
            //do nothing
        }
        else if (requestCode == ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE) {
            //do nothing
        }
        else if (requestCode == ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE) {
            if (presenter != null) {
                presenter.onAccessibilitySettingsResult();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_profile, container, false);
    }
    /**
     * For example, a count of 1 to 9 uses the default tab text color, 12 uses the color (204, 188,
     * 18), and 30 or more uses red. Zero or a negative count is shown as "0".
     */
    @Override
    public void displayFilesToUpload(final int count) {

        root.id(R.id.sendFilesButton).text(getString(R.string.files_to_send) + " " + count);
        if (count > 0){
            if (count < 10) root.id(R.id.filesToSendCount).getTextView().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            else if (count < 30) root.id(R.id.filesToSendCount).getTextView().setTextColor(Color.argb(255, 204, 188, 18));
            else root.id(R.id.filesToSendCount).getTextView().setTextColor(Color.RED);
            root.id(R.id.filesToSendCount).text(String.valueOf(count));
        } else {
            root.id(R.id.filesToSendCount).getTextView().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            root.id(R.id.filesToSendCount).text("0");
        }
    }

    @Override
    public void displayLastMessageTimestamp(final long sec) {
        // Any value below this threshold is shown as no date. The value is passed to Date, which
        // takes milliseconds.
        if (sec < 1354000000000L) {
            root.id(R.id.lastMessageDate).text(R.string.no_last_date);
        } else {
            final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            root.id(R.id.lastMessageDate).text(s.format(new Date(sec)));
        }
    }

    @Override
    public void displayLastServerConnectionTimestamp(final long sec) {
        // Same threshold and millisecond handling as displayLastMessageTimestamp.
        if (sec < 1354000000000L) {
            root.id(R.id.lastServerConnectionDate).text(R.string.no_last_date);
        } else {
            final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            root.id(R.id.lastServerConnectionDate).text(s.format(new Date(sec)));
        }
    }

    @Override
    public void displayCredentials(final long id,
                                   final String hhId,
                                   final String login) {
        root.id(R.id.deviceIdTextView).text("ID: " + id);
        // A null or empty login and a null or empty household id are treated the same.
        if (login != null && login.length() > 0) {
            final TextView t = root.id(R.id.loginTextView).getTextView();
            // The login is wrapped in an underline tag and parsed as HTML.
            t.setText(Html.fromHtml("<u>( " + login + " )</u>"));
            t.setVisibility(View.VISIBLE);
        } else {
            root.id(R.id.loginTextView).gone();
        }
        if (hhId != null && hhId.length() > 0) {
            root.id(R.id.hhIdTextView).text(hhId);
            root.id(R.id.hhIdTextViewLayout).visible();
        } else {
            root.id(R.id.hhIdTextViewLayout).gone();
        }
    }

    /**
     * The table stays if any listed child is not GONE, and an INVISIBLE child counts as present.
     * The plugin view is not in this list, so that view alone does not keep the table.
     */
    @Override
    public void checkLastMessageTableVisibility() {
        List<Integer> siblings = new ArrayList<>();
        siblings.add(R.id.connectionSuccessLayout);
        siblings.add(R.id.connectionErrorLayout);
        siblings.add(R.id.appKillerLayout);
        siblings.add(R.id.wrongTimeLayout);
        siblings.add(R.id.extraButtonDelimiter);
        siblings.add(R.id.vpnServiceView);
        siblings.add(R.id.appUsageStatsPermissionView);
        siblings.add(R.id.locationTrackerView);
        siblings.add(R.id.locationColdStartLayout);
        siblings.add(R.id.accessibilityServiceView);
        siblings.add(R.id.iboButtonView);
        boolean tableVisible = false;
        for (int i = 0; i < siblings.size(); i++) {
            if (root.id(siblings.get(i)).getView().getVisibility() != View.GONE) {
                tableVisible = true;
                break;
            }
        }

        if (!tableVisible)
            root.id(R.id.lastMessageTableView).gone();
        else {
            siblings = new ArrayList<Integer>();
            siblings.add(R.id.wrongTimeLayoutDelimiter);
            siblings.add(R.id.connectionErrorLayoutDelimiter);
            siblings.add(R.id.connectionSuccessLayoutDelimiter);
            siblings.add(R.id.locationColdStartLayoutDelimiter);

            // Counting stops at two because the only question is whether exactly one delimiter is
            // not GONE.
            int counter = 0;
            for (int i = 0; i < siblings.size(); i++) {
                if (root.id(siblings.get(i)).getView().getVisibility() == View.GONE) {
                    continue;
                }
                counter++;
                if (counter > 1) {
                    break;
                }
            }

            // Only a lone delimiter gets this call. With two or more, they are all left as they
            // are.
            if (counter == 1)
                for (int i = 0; i < siblings.size(); i++) {
                    if (root.id(siblings.get(i)).getView().getVisibility() != View.GONE) {
                        root.id(siblings.get(i)).gone();
                    }
                }
        }
    }

    @Override
    public void showConnectionSuccess(){
        root.id(R.id.lastMessageTableView).visible();
        root.id(R.id.connectionSuccessLayoutDelimiter).visible();
        root.id(R.id.connectionSuccessLayout).visible();
    }

    @Override
    public void hideConnectionSuccess(){
        root.id(R.id.connectionSuccessLayoutDelimiter).gone();
        root.id(R.id.connectionSuccessLayout).gone();
    }

    public void hideMessages() {
        root.id(R.id.connectionErrorLayout).gone();
        root.id(R.id.connectionSuccessLayout).gone();
        root.id(R.id.wrongTimeLayout).gone();
    }

    @Override
    public void setMessageConnectionErrorNoConnection(){
        root.id(R.id.connectionErrorMessageTextView).text(R.string.error_upload_failed_no_connection);
    }

    @Override
    public void setMessageConnectionErrorInvalidUrl(){
        root.id(R.id.connectionErrorMessageTextView).text(R.string.error_upload_failed_invalid_url);
    }

    /**
     * Needs a connected active network. Without one, it only shows a toast and sends nothing. With
     * one, it captures the activity's window as PNG bytes and hands them to the presenter.
     */
    private void prepareAppReportGeneration(){
        final ConnectivityManager connMgr = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.isConnected()) {
                final View rootView = getActivity().getWindow().getDecorView().getRootView();
                // The drawing cache is enabled only long enough to copy it, and createBitmap makes
                // the copy, so turning the cache off afterwards leaves the bitmap intact.
                rootView.setDrawingCacheEnabled(true);
                final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);

                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    // Closing a ByteArrayOutputStream does nothing, and toByteArray still works
                    // after it.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] byteArray = stream.toByteArray();
                if (byteArray != null) {
                    presenter.generateAppReport(byteArray);
                }
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setMessageConnectionErrorNoUrlSet(){
        root.id(R.id.connectionErrorMessageTextView).text(R.string.error_upload_failed_no_url_set);
    }

    @Override
    public void setMessageConnectionErrorWifiTimeout(){
        root.id(R.id.connectionErrorMessageTextView).text(R.string.error_upload_failed_wifi_timeout);
    }

    @Override
    public void setMessageUploadFailedNoConnectionLongTime(){
        root.id(R.id.connectionErrorMessageTextView).text(R.string.error_upload_failed_no_connection_long_time);
    }

    @Override
    public void showConnectionError() {
        root.id(R.id.lastMessageTableView).visible();
        root.id(R.id.connectionErrorLayoutDelimiter).visible();
        root.id(R.id.connectionErrorLayout).visible();
    }

    @Override
    public void hideConnectionError() {
        root.id(R.id.connectionErrorLayoutDelimiter).gone();
        root.id(R.id.connectionErrorLayout).gone();
    }

    @Override
    public void showLocationTrackerColdStart() {
        root.id(R.id.lastMessageTableView).visible();
        root.id(R.id.locationColdStartLayoutDelimiter).visible();
        root.id(R.id.locationColdStartLayout).visible();
    }

    @Override
    public void hideLocationTrackerColdStart(){
        root.id(R.id.locationColdStartLayoutDelimiter).gone();
        root.id(R.id.locationColdStartLayout).gone();
    }

    @Override
    public void showWrongTime(){
        root.id(R.id.lastMessageTableView).visible();
        root.id(R.id.wrongTimeLayoutDelimiter).visible();
        root.id(R.id.wrongTimeLayout).visible();
    }
    @Override
    public void hideWrongTime(){
        root.id(R.id.wrongTimeLayoutDelimiter).gone();
        root.id(R.id.wrongTimeLayout).gone();
    }

    @Override
    public void showAppKillerFound() {
        root.id(R.id.lastMessageTableView).visible();
        root.id(R.id.appKillerLayout).visible();
    }

    @Override
    public void hideAppKillerFound() {
        root.id(R.id.appKillerLayout).gone();
    }

    /**
     * A null or empty name selects the default text. Otherwise the format receives the name and
     * then the app name twice. The result goes through Html.fromHtml, so markup in the resources
     * is rendered.
     */
    @Override
    public void setMessageAppKillerFound(final String appKillerName){
        final String text;
        if (appKillerName == null || appKillerName.length() == 0) text = getString(R.string.killer_app_default_text);
        else text = String.format(getString(R.string.killer_app_text), appKillerName, getString(R.string.app_name), getString(R.string.app_name));

        root.id(R.id.appKillerTextView).getTextView()
                .setText(Html.fromHtml(text));
    }

    @Override
    public void showYandexBrowserPluginButton() {

        // The click notifies the presenter first and then removes the plugin view.
        root.id(R.id.yandexBrowserPluginButton).clicked(
                (v) -> {
                    presenter.onYandexBrowserPluginButtonClicked();
                    hideYandexBrowserPluginButton();
                }
        );
        root.id(R.id.lastMessageTableView).visible();
        checkExtraButtonDelimiterView();
        root.id(R.id.yandexBrowserPluginView).visible();
    }

    @Override
    public void hideYandexBrowserPluginButton(){
        root.id(R.id.yandexBrowserPluginView).gone();
        checkExtraButtonEnabled();
    }

    @Override
    public void showFileUploadInProgress() {
        // The button stops taking clicks until one of the two hideFileUploadInProgress variants
        // restores it.
        root.id(R.id.sendFilesButton).getButton().setClickable(false);
        root.id(R.id.filesUploadProgressBar).visible();
        root.id(R.id.filesToSendCount).gone();
    }

    @Override
    public void hideFileUploadInProgress(final String msg) {
        root.id(R.id.sendFilesButton).getButton().setClickable(true);
        root.id(R.id.filesUploadProgressBar).gone();
        root.id(R.id.filesToSendCount).visible();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideFileUploadInProgressSilently() {
        // Same as hideFileUploadInProgress, but with no toast.
        root.id(R.id.sendFilesButton).getButton().setClickable(true);
        root.id(R.id.filesUploadProgressBar).gone();
        root.id(R.id.filesToSendCount).visible();
    }

    @Override
    public void showRawRecordButton() {
        root.id(R.id.rawRecordMpmButton).visible();
    }

    @Override
    public void hideRawRecordButton() {
        root.id(R.id.rawRecordMpmButton).gone();
    }

    /**
     * setChecked does not fire the click listener, so the presenter is not called back.
     */
    @Override
    public void setRawRecordButtonState(boolean state) {
        final ToggleButton b = (ToggleButton)root.id(R.id.rawRecordMpmButton).getView();
        b.setChecked(state);
    }

    @Override
    public void showPauseButton() {
        root.id(R.id.pauseMpmButton).visible();
    }

    @Override
    public void hidePauseButton() {
        root.id(R.id.pauseMpmButton).gone();
    }

    /**
     * Same as the raw-record toggle: setting the state does not reach the presenter.
     */
    @Override
    public void setPauseButtonState(boolean state) {
        final ToggleButton b = (ToggleButton)root.id(R.id.pauseMpmButton).getView();
        b.setChecked(state);
    }

    /**
     * VpnService.prepare returns null once the user has already consented, and then there is
     * nothing to ask. The intent is captured by the click handler and launched later.
     */
    @Override
    public void showVpnButton() {
        Intent intent = VpnService.prepare(getActivity().getApplicationContext());
        if (intent != null) {
            root.id(R.id.vpnButton).clicked(
                    v -> {
                        presenter.onVpnButtonClicked();
                        hideVpnButton();
                        try {
                            // If the launch throws, no result arrives, so the presenter gets
                            // neither the granted nor the denied call.
                            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE);
                        } catch (ActivityNotFoundException | SecurityException e) {
                            // ignored
                        }
                    }
            );
            root.id(R.id.lastMessageTableView).visible();
            checkExtraButtonDelimiterView();
            root.id(R.id.vpnServiceView).visible();
        }
        else {
            hideVpnButton();
        }
    }

    @Override
    public void hideVpnButton() {
        root.id(R.id.vpnServiceView).gone();
        checkExtraButtonEnabled();
    }

    @Override
    public void showAppsUsageStatsButton() {
        // The presenter is told of the click before the launch. If the settings screen cannot
        // open, it also gets the Unavailable call. The button is handled the same way afterwards
        // in both cases.
        root.id(R.id.appsStatsButton).clicked(
                v -> {
                    presenter.onAppsUsageStatsButtonClicked();
                    try {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        presenter.onAppsUsageStatsSettingsUnavailable();
                    }
                    hideAppsUsageStatsButton();
                }
        );
        root.id(R.id.lastMessageTableView).visible();
        checkExtraButtonDelimiterView();
        root.id(R.id.appUsageStatsPermissionView).visible();
    }

    @Override
    public void hideAppsUsageStatsButton() {
        root.id(R.id.appUsageStatsPermissionView).gone();
        checkExtraButtonEnabled();
    }

    /**
     * Covers every extra view except the plugin view, along with their delimiter.
     */
    public void hideExtraButtons(){
        root.id(R.id.appUsageStatsPermissionView).gone();
        root.id(R.id.vpnServiceView).gone();
        root.id(R.id.locationTrackerView).gone();
        root.id(R.id.accessibilityServiceView).gone();
        root.id(R.id.iboButtonView).gone();

        root.id(R.id.extraButtonDelimiter).gone();
    }

    @Override
    public void showLocationTrackerButton() {
        root.id(R.id.locationTrackerButton).clicked(
                v -> {
                    presenter.onLocationTrackerButtonClicked();
                    try {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        presenter.onLocationSettingsUnavailable();
                    }
                    hideLocationTrackerButton();
                }
        );
        root.id(R.id.lastMessageTableView).visible();
        checkExtraButtonDelimiterView();
        root.id(R.id.locationTrackerView).visible();
    }

    @Override
    public void hideLocationTrackerButton() {
        root.id(R.id.locationTrackerView).gone();
        checkExtraButtonEnabled();
    }

    @Override
    public void showAccessibilityServiceButton() {
        root.id(R.id.accessibilityButton).clicked(
                v -> {
                    presenter.onAccessibilityButtonClicked();
                    try {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS), ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        presenter.onAccessibilitySettingsUnavailable();
                    }
                    hideAccessibilityServiceButton();
                }
        );
        root.id(R.id.lastMessageTableView).visible();
        checkExtraButtonDelimiterView();
        root.id(R.id.accessibilityServiceView).visible();
    }


    @Override
    public void hideAccessibilityServiceButton() {
        root.id(R.id.accessibilityServiceView).gone();
        checkExtraButtonEnabled();
    }

    @Override
    public void showIBOButton(){

        root.id(R.id.iboButton).clicked(
                (v) -> {

                    // Battery optimization exemption exists only from API 23. Nothing is launched
                    // when the app is already exempt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            Intent batteryOptIntent = new Intent();
                            Context context = root.getContext().getApplicationContext();
                            final String packageName = context.getPackageName();
                            PowerManager pm = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
                            if(!pm.isIgnoringBatteryOptimizations(packageName)) {

                                // Holding the request permission allows the direct per-package
                                // prompt. Without it, the user gets the general settings list.
                                if (!checkIBOPermission()) {
                                    batteryOptIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                } else {
                                    batteryOptIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    batteryOptIntent.setData(Uri.parse("package:"+packageName));
                                }

                                // Needed because the activity is started from an application
                                // context rather than an activity.
                                batteryOptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(batteryOptIntent);
                            }
                        } catch (ActivityNotFoundException | SecurityException e) {
                            // ignored
                        }

                    }
                    // Runs in every case, including older API levels, an exempt app, or a failed
                    // launch.
                    hideIBOButton();
                }
        );
        root.id(R.id.lastMessageTableView).visible();
        checkExtraButtonDelimiterView();
        root.id(R.id.iboButtonView).visible();
    }

    private boolean checkIBOPermission(){
        // This is a normal permission, so it is granted at install whenever the manifest declares
        // it.
        final int permissionResult = getContext().checkCallingOrSelfPermission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void hideIBOButton(){
        root.id(R.id.iboButtonView).gone();
        // Unlike checkExtraButtonEnabled, this requires VISIBLE and does not check the plugin
        // view. So an INVISIBLE extra view, or the plugin view alone, does not keep the delimiter.
        if (!((root.id(R.id.vpnServiceView).getView().getVisibility() == View.VISIBLE) ||
                (root.id(R.id.appUsageStatsPermissionView).getView().getVisibility() == View.VISIBLE) ||
                (root.id(R.id.locationTrackerView).getView().getVisibility() == View.VISIBLE) ||
                (root.id(R.id.accessibilityServiceView).getView().getVisibility() == View.VISIBLE))) {

            root.id(R.id.extraButtonDelimiter).gone();
        }
    }

    /**
     * Acts only when all six extra views are GONE and the delimiter is VISIBLE. An INVISIBLE extra
     * view keeps the delimiter.
     */
    private void checkExtraButtonEnabled() {

        boolean isVisible = false;

        final List<Integer> views = new ArrayList<>();
        views.add(R.id.vpnServiceView);
        views.add(R.id.appUsageStatsPermissionView);
        views.add(R.id.locationTrackerView);
        views.add(R.id.accessibilityServiceView);
        views.add(R.id.iboButtonView);
        views.add(R.id.yandexBrowserPluginView);

        for (int i = 0; i < views.size(); i++){
            if (root.id(views.get(i)).getView().getVisibility() != View.GONE) {
                isVisible = true;
                break;
            }
        }

        if (!isVisible && root.id(R.id.extraButtonDelimiter).getView().getVisibility() == View.VISIBLE)
            root.id(R.id.extraButtonDelimiter).gone();
    }

    /**
     * The delimiter depends only on the four message layouts, not on the extra views. Each show
     * method for an extra view calls this before handling its own view.
     */
    private void checkExtraButtonDelimiterView(){
        boolean delimiter = false;

        final List<Integer> views = new ArrayList<>();
        views.add(R.id.connectionSuccessLayout);
        views.add(R.id.connectionErrorLayout);
        views.add(R.id.appKillerLayout);
        views.add(R.id.wrongTimeLayout);

        for (int i = 0; i < views.size(); i++){
            if (root.id(views.get(i)).getView().getVisibility() != View.GONE) {
                delimiter = true;
                break;
            }
        }

        if (delimiter) {
            if (root.id(R.id.extraButtonDelimiter).getView().getVisibility() != View.VISIBLE)
                root.id(R.id.extraButtonDelimiter).visible();
        } else {
            root.id(R.id.extraButtonDelimiter).gone();
        }
    }

    /**
     * Runs the report action after five quick taps. A tap counts only if the finger is up within
     * the tap timeout, and each tap after the first must end within the double-tap timeout of the
     * previous one. For example, with a 300 ms double-tap timeout, taps ending at 0, 250, 500, 750
     * and 1000 ms reach five, while a 400 ms gap restarts the count at one.
     */
    private final View.OnTouchListener hiddenActionTouchListener = new View.OnTouchListener() {

        int numberOfTaps = 0;
        long lastTapTimeMs = 0;
        long touchDownMs = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownMs = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A press held past the tap timeout is not a tap and clears the whole
                    // sequence.
                    if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                        //it was not a tap
                        numberOfTaps = 0;
                        lastTapTimeMs = 0;
                        break;
                    }

                    // The gap is measured from the previous tap's release, not from this tap's
                    // press.
                    if ((numberOfTaps > 0) && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps += 1;
                    } else {
                        numberOfTaps = 1;
                    }

                    lastTapTimeMs = System.currentTimeMillis();

                    // The count drops to zero here, so the next tap starts a fresh sequence of one
                    // even though lastTapTimeMs is kept.
                    if (numberOfTaps == 5) {
                        //handle fifth tap
                        numberOfTaps = 0;
                        prepareAppReportGeneration();
                    }
                }
            }
            // Every event is consumed, so this view gets no other touch handling while the
            // listener is set.
            return true;
        }
    };

    @Override
    public void showAppReportProgress(){
        root.id(R.id.appReportLayout).visible();
        root.id(R.id.deviceIdTextView).gone();
    }

    @Override
    public void hideAppReportProgress(){
        root.id(R.id.appReportLayout).gone();
        root.id(R.id.deviceIdTextView).visible();
    }

    @Override
    public void showAppReportGenerationFailedLimitExceededMessage(){
        root.id(R.id.appReportLayout).gone();
        root.id(R.id.deviceIdTextView).visible();
        Toast.makeText(getContext(), R.string.app_generation_limit_exceeded, Toast.LENGTH_SHORT).show();
    }
}
