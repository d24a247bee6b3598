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
                .getInstance()
                .plus(new PresenterModule(MpmPanelApp.getInstance().getAppComponent()),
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
        root.i(R.id.sendFilesButton).a(
                v -> {
                    presenter.uploadFiles();
                }
        );
        root.i(R.id.sendFilesButton).c().setOnLongClickListener(
                v -> {
                    presenter.onSendFilesLongClicked();
                    // Returning true consumes the long press, so it does not also count as a
                    // click.
                    return true;
                }
        );
        root.i(R.id.pauseMpmButton).f().setOnClickListener(
                v ->{
                    // ToggleButton has already flipped its state when the click listener runs, so
                    // checked here means the user just asked to pause.
                    if (((ToggleButton)v).isChecked()) presenter.pauseMpm();
                    else presenter.resumeMpm();
                }
        );
        root.i(R.id.rawRecordMpmButton).f().setOnClickListener(
                v ->{
                    // Same rule as the pause toggle: checked means recording was just requested.
                    if (((ToggleButton)v).isChecked()) presenter.startRawRecord();
                    else presenter.stopRawRecord();
                }
        );
        //Five quick taps on the device id start app report generation
        root.i(R.id.deviceIdTextView).f().setOnTouchListener(hiddenActionTouchListener);
    }

    /**
     * Only the VPN result code is read. Returning from accessibility settings notifies the
     * presenter whatever the result code. The other two request codes are ignored. Calls are
     * skipped while presenter is null.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        final int REQUEST_CODE = requestCode;

        if (REQUEST_CODE == ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE) {
            if (presenter != null) {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onVpnPermissionGranted();
                } else {
                    presenter.onVpnPermissionDenied();
                }
            }
        }
        else if (REQUEST_CODE == ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS) {
            //do nothing
        }
        else if (REQUEST_CODE == ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE) {
            //do nothing
        }
        else if (REQUEST_CODE == ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE) {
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

        root.i(R.id.sendFilesButton).n(getString(R.string.files_to_send) + " " + count);
        if (count > 0){
            if (count < 10) root.i(R.id.filesToSendCount).e().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            else if (count < 30) root.i(R.id.filesToSendCount).e().setTextColor(Color.argb(255, 204, 188, 18));
            else root.i(R.id.filesToSendCount).e().setTextColor(Color.RED);
            root.i(R.id.filesToSendCount).n(String.valueOf(count));
        } else {
            root.i(R.id.filesToSendCount).e().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            root.i(R.id.filesToSendCount).n("0");
        }
    }

    @Override
    public void displayLastMessageTimestamp(final long sec) {
        // Any value below this threshold is shown as no date. The value is passed to Date, which
        // takes milliseconds.
        if (sec < 1354000000000L) {
            root.i(R.id.lastMessageDate).m(R.string.no_last_date);
        } else {
            final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            root.i(R.id.lastMessageDate).n(s.format(new Date(sec)));
        }
    }

    @Override
    public void displayLastServerConnectionTimestamp(final long sec) {
        // Same threshold and millisecond handling as displayLastMessageTimestamp.
        if (sec < 1354000000000L) {
            root.i(R.id.lastServerConnectionDate).m(R.string.no_last_date);
        } else {
            final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            root.i(R.id.lastServerConnectionDate).n(s.format(new Date(sec)));
        }
    }

    @Override
    public void displayCredentials(final long id,
                                   final String hhId,
                                   final String login) {
        root.i(R.id.deviceIdTextView).n("ID: " + id);
        // A null or empty login and a null or empty household id are treated the same.
        if (login != null && login.length() > 0) {
            final TextView t = root.i(R.id.loginTextView).e();
            // The login is wrapped in an underline tag and parsed as HTML.
            t.setText(Html.fromHtml("<u>( " + login + " )</u>"));
            t.setVisibility(View.VISIBLE);
        } else {
            root.i(R.id.loginTextView).h();
        }
        if (hhId != null && hhId.length() > 0) {
            root.i(R.id.hhIdTextView).n(hhId);
            root.i(R.id.hhIdTextViewLayout).p();
        } else {
            root.i(R.id.hhIdTextViewLayout).h();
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
            if (root.i(siblings.get(i)).f().getVisibility() != View.GONE) {
                tableVisible = true;
                break;
            }
        }

        if (!tableVisible)
            root.i(R.id.lastMessageTableView).h();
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
                if (root.i(siblings.get(i)).f().getVisibility() == View.GONE) {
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
                    if (root.i(siblings.get(i)).f().getVisibility() != View.GONE) {
                        root.i(siblings.get(i)).h();
                    }
                }
        }
    }

    @Override
    public void showConnectionSuccess(){
        root.i(R.id.lastMessageTableView).p();
        root.i(R.id.connectionSuccessLayoutDelimiter).p();
        root.i(R.id.connectionSuccessLayout).p();
    }

    @Override
    public void hideConnectionSuccess(){
        root.i(R.id.connectionSuccessLayoutDelimiter).h();
        root.i(R.id.connectionSuccessLayout).h();
    }

    public void hideMessages() {
        root.i(R.id.connectionErrorLayout).h();
        root.i(R.id.connectionSuccessLayout).h();
        root.i(R.id.wrongTimeLayout).h();
    }

    @Override
    public void setMessageConnectionErrorNoConnection(){
        root.i(R.id.connectionErrorMessageTextView).m(R.string.error_upload_failed_no_connection);
    }

    @Override
    public void setMessageConnectionErrorInvalidUrl(){
        root.i(R.id.connectionErrorMessageTextView).m(R.string.error_upload_failed_invalid_url);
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
                final View v1 = getActivity().getWindow().getDecorView().getRootView();
                // The drawing cache is enabled only long enough to copy it, and createBitmap makes
                // the copy, so turning the cache off afterwards leaves the bitmap intact.
                v1.setDrawingCacheEnabled(true);
                final Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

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
        root.i(R.id.connectionErrorMessageTextView).m(R.string.error_upload_failed_no_url_set);
    }

    @Override
    public void setMessageConnectionErrorWifiTimeout(){
        root.i(R.id.connectionErrorMessageTextView).m(R.string.error_upload_failed_wifi_timeout);
    }

    @Override
    public void setMessageUploadFailedNoConnectionLongTime(){
        root.i(R.id.connectionErrorMessageTextView).m(R.string.error_upload_failed_no_connection_long_time);
    }

    @Override
    public void showConnectionError() {
        root.i(R.id.lastMessageTableView).p();
        root.i(R.id.connectionErrorLayoutDelimiter).p();
        root.i(R.id.connectionErrorLayout).p();
    }

    @Override
    public void hideConnectionError() {
        root.i(R.id.connectionErrorLayoutDelimiter).h();
        root.i(R.id.connectionErrorLayout).h();
    }

    @Override
    public void showLocationTrackerColdStart() {
        root.i(R.id.lastMessageTableView).p();
        root.i(R.id.locationColdStartLayoutDelimiter).p();
        root.i(R.id.locationColdStartLayout).p();
    }

    @Override
    public void hideLocationTrackerColdStart(){
        root.i(R.id.locationColdStartLayoutDelimiter).h();
        root.i(R.id.locationColdStartLayout).h();
    }

    @Override
    public void showWrongTime(){
        root.i(R.id.lastMessageTableView).p();
        root.i(R.id.wrongTimeLayoutDelimiter).p();
        root.i(R.id.wrongTimeLayout).p();
    }
    @Override
    public void hideWrongTime(){
        root.i(R.id.wrongTimeLayoutDelimiter).h();
        root.i(R.id.wrongTimeLayout).h();
    }

    @Override
    public void showAppKillerFound() {
        root.i(R.id.lastMessageTableView).p();
        root.i(R.id.appKillerLayout).p();
    }

    @Override
    public void hideAppKillerFound() {
        root.i(R.id.appKillerLayout).h();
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

        root.i(R.id.appKillerTextView).e()
                .setText(Html.fromHtml(text));
    }

    @Override
    public void showYandexBrowserPluginButton() {

        // The click notifies the presenter first and then removes the plugin view.
        root.i(R.id.yandexBrowserPluginButton).a(
                (v) -> {
                    presenter.onYandexBrowserPluginButtonClicked();
                    hideYandexBrowserPluginButton();
                }
        );
        root.i(R.id.lastMessageTableView).p();
        checkExtraButtonDelimiterView();
        root.i(R.id.yandexBrowserPluginView).p();
    }

    @Override
    public void hideYandexBrowserPluginButton(){
        root.i(R.id.yandexBrowserPluginView).h();
        checkExtraButtonEnabled();
    }

    @Override
    public void showFileUploadInProgress() {
        // The button stops taking clicks until one of the two hideFileUploadInProgress variants
        // restores it.
        root.i(R.id.sendFilesButton).c().setClickable(false);
        root.i(R.id.filesUploadProgressBar).p();
        root.i(R.id.filesToSendCount).h();
    }

    @Override
    public void hideFileUploadInProgress(final String msg) {
        root.i(R.id.sendFilesButton).c().setClickable(true);
        root.i(R.id.filesUploadProgressBar).h();
        root.i(R.id.filesToSendCount).p();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideFileUploadInProgressSilently() {
        // Same as hideFileUploadInProgress, but with no toast.
        root.i(R.id.sendFilesButton).c().setClickable(true);
        root.i(R.id.filesUploadProgressBar).h();
        root.i(R.id.filesToSendCount).p();
    }

    @Override
    public void showRawRecordButton() {
        root.i(R.id.rawRecordMpmButton).p();
    }

    @Override
    public void hideRawRecordButton() {
        root.i(R.id.rawRecordMpmButton).h();
    }

    /**
     * setChecked does not fire the click listener, so the presenter is not called back.
     */
    @Override
    public void setRawRecordButtonState(boolean state) {
        final ToggleButton b = (ToggleButton)root.i(R.id.rawRecordMpmButton).f();
        b.setChecked(state);
    }

    @Override
    public void showPauseButton() {
        root.i(R.id.pauseMpmButton).p();
    }

    @Override
    public void hidePauseButton() {
        root.i(R.id.pauseMpmButton).h();
    }

    /**
     * Same as the raw-record toggle: setting the state does not reach the presenter.
     */
    @Override
    public void setPauseButtonState(boolean state) {
        final ToggleButton b = (ToggleButton)root.i(R.id.pauseMpmButton).f();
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
            root.i(R.id.vpnButton).a(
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
            root.i(R.id.lastMessageTableView).p();
            checkExtraButtonDelimiterView();
            root.i(R.id.vpnServiceView).p();
        }
        else {
            hideVpnButton();
        }
    }

    @Override
    public void hideVpnButton() {
        root.i(R.id.vpnServiceView).h();
        checkExtraButtonEnabled();
    }

    @Override
    public void showAppsUsageStatsButton() {
        // The presenter is told of the click before the launch. If the settings screen cannot
        // open, it also gets the Unavailable call. The button is handled the same way afterwards
        // in both cases.
        root.i(R.id.appsStatsButton).a(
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
        root.i(R.id.lastMessageTableView).p();
        checkExtraButtonDelimiterView();
        root.i(R.id.appUsageStatsPermissionView).p();
    }

    @Override
    public void hideAppsUsageStatsButton() {
        root.i(R.id.appUsageStatsPermissionView).h();
        checkExtraButtonEnabled();
    }

    /**
     * Covers every extra view except the plugin view, along with their delimiter.
     */
    public void hideExtraButtons(){
        root.i(R.id.appUsageStatsPermissionView).h();
        root.i(R.id.vpnServiceView).h();
        root.i(R.id.locationTrackerView).h();
        root.i(R.id.accessibilityServiceView).h();
        root.i(R.id.iboButtonView).h();

        root.i(R.id.extraButtonDelimiter).h();
    }

    @Override
    public void showLocationTrackerButton() {
        root.i(R.id.locationTrackerButton).a(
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
        root.i(R.id.lastMessageTableView).p();
        checkExtraButtonDelimiterView();
        root.i(R.id.locationTrackerView).p();
    }

    @Override
    public void hideLocationTrackerButton() {
        root.i(R.id.locationTrackerView).h();
        checkExtraButtonEnabled();
    }

    @Override
    public void showAccessibilityServiceButton() {
        root.i(R.id.accessibilityButton).a(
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
        root.i(R.id.lastMessageTableView).p();
        checkExtraButtonDelimiterView();
        root.i(R.id.accessibilityServiceView).p();
    }


    @Override
    public void hideAccessibilityServiceButton() {
        root.i(R.id.accessibilityServiceView).h();
        checkExtraButtonEnabled();
    }

    @Override
    public void showIBOButton(){

        root.i(R.id.iboButton).a(
                (v) -> {

                    // Battery optimization exemption exists only from API 23. Nothing is launched
                    // when the app is already exempt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            Intent batteryOptIntent = new Intent();
                            Context context = root.d().getApplicationContext();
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
        root.i(R.id.lastMessageTableView).p();
        checkExtraButtonDelimiterView();
        root.i(R.id.iboButtonView).p();
    }

    private boolean checkIBOPermission(){
        // This is a normal permission, so it is granted at install whenever the manifest declares
        // it.
        final int permissionResult = getContext().checkCallingOrSelfPermission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void hideIBOButton(){
        root.i(R.id.iboButtonView).h();
        // Unlike checkExtraButtonEnabled, this requires VISIBLE and does not check the plugin
        // view. So an INVISIBLE extra view, or the plugin view alone, does not keep the delimiter.
        if (!((root.i(R.id.vpnServiceView).f().getVisibility() == View.VISIBLE) ||
                (root.i(R.id.appUsageStatsPermissionView).f().getVisibility() == View.VISIBLE) ||
                (root.i(R.id.locationTrackerView).f().getVisibility() == View.VISIBLE) ||
                (root.i(R.id.accessibilityServiceView).f().getVisibility() == View.VISIBLE))) {

            root.i(R.id.extraButtonDelimiter).h();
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
            if (root.i(views.get(i)).f().getVisibility() != View.GONE) {
                isVisible = true;
                break;
            }
        }

        if (!isVisible && root.i(R.id.extraButtonDelimiter).f().getVisibility() == View.VISIBLE)
            root.i(R.id.extraButtonDelimiter).h();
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
            if (root.i(views.get(i)).f().getVisibility() != View.GONE) {
                delimiter = true;
                break;
            }
        }

        if (delimiter) {
            if (root.i(R.id.extraButtonDelimiter).f().getVisibility() != View.VISIBLE)
                root.i(R.id.extraButtonDelimiter).p();
        } else {
            root.i(R.id.extraButtonDelimiter).h();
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
        root.i(R.id.appReportLayout).p();
        root.i(R.id.deviceIdTextView).h();
    }

    @Override
    public void hideAppReportProgress(){
        root.i(R.id.appReportLayout).h();
        root.i(R.id.deviceIdTextView).p();
    }

    @Override
    public void showAppReportGenerationFailedLimitExceededMessage(){
        root.i(R.id.appReportLayout).h();
        root.i(R.id.deviceIdTextView).p();
        Toast.makeText(getContext(), R.string.app_generation_limit_exceeded, Toast.LENGTH_SHORT).show();
    }
}
