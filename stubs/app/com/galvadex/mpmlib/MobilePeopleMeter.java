// Plain stand-in of the device-bound measurement library (com.galvadex.mpmlib.MobilePeopleMeter),
// for running under Robolectric: no audio or network meters, only the members the app calls. Its
// state is kept in memory, in the public static fields below, which a test may also set. Events go
// to the app's listener (an InvocationHandler, see ReflectionProxyListener) as
// onServiceEvent(int event, Object arg), event being a ServiceEvents code.
package com.galvadex.mpmlib;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import com.galvadex.mpmlib.service.ServiceEvents;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public final class MobilePeopleMeter {

    /** Reasons passed with EVENT_ERROR_UPLOAD_FAILED. */
    public static final int UPLOAD_ERROR_NO_CONNECTION = 1;
    public static final int UPLOAD_ERROR_INVALID_URL = 2;
    public static final int UPLOAD_ERROR_NO_URL_SET = 3;
    public static final int UPLOAD_ERROR_WIFI_TIMEOUT = 4;
    public static final int UPLOAD_ERROR_NO_CONNECTION_LONG_TIME = 5;

    /** Time the engine takes from full init until it reports itself initialised. */
    public static final long START_UP_MS = 1000;
    /** Time an upload takes before its result is reported. */
    public static final long UPLOAD_MS = 1000;
    /** Time an app report takes to generate. */
    public static final long APP_REPORT_MS = 1000;
    /** App reports accepted in all. */
    public static final int APP_REPORT_LIMIT = 3;

    /** Started (full init done), initialised, bound to its service. */
    public static boolean present = false;
    public static boolean initialised = false;
    public static boolean bound = false;

    public static long deviceId = Build.FINGERPRINT.hashCode() & 0x7fffffffL;
    public static int filesToUpload = 0;
    /** Milliseconds; 0 for never. */
    public static long lastUploadTime = 0;
    public static long lastMessageTime = 0;
    public static boolean paused = false;
    public static boolean rawRecording = false;
    public static boolean timeWrong = false;
    public static boolean locationColdStart = false;
    /** Name of a found app that may stop the meter; "" for an unnamed one, null for none. */
    public static String appKillerName = null;
    public static boolean vpnRequestAvailable = true;
    public static boolean vpnGranted = false;
    public static boolean browserPluginSupported = false;
    public static boolean browserPluginRequested = false;
    public static int appReports = 0;
    public static byte[] appReportScreenshot = null;
    /** Commands received from the app, as "command:arg:data". */
    public static final ArrayList<String> appCommands = new ArrayList<>();

    private interface ServiceEventListener {
        void onServiceEvent(int event, Object arg);
    }

    private static Context context;
    private static ServiceEventListener listener;

    private MobilePeopleMeter() {
    }

    /**
     * Takes the app's context and listener and starts anew: at once when every required permission
     * is granted, otherwise at fullInit.
     */
    public static void init(Context appContext, InvocationHandler eventHandler) {
        context = appContext.getApplicationContext();
        listener = (ServiceEventListener) Proxy.newProxyInstance(MobilePeopleMeter.class.getClassLoader(),
                new Class<?>[]{ServiceEventListener.class}, eventHandler);
        present = false;
        initialised = false;
        bound = false;
        for (String permission : getRequiredPermissions()) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                return;
        }
        fullInit();
    }

    /**
     * Starts the engine: it binds to its service at once and reports itself initialised after
     * START_UP_MS.
     */
    public static void fullInit() {
        present = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            bound = true;
            report(ServiceEvents.EVENT_BOUND_TO_SERVICE, null);
        });
        handler.postDelayed(() -> {
            initialised = true;
            report(ServiceEvents.EVENT_LIBRARY_INITIALISED, null);
        }, START_UP_MS);
    }

    public static ArrayList<String> getRequiredPermissions() {
        final ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissions;
    }

    public static long getDeviceId() {
        return deviceId;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Reports EVENT_UPLOAD_STARTED, then after UPLOAD_MS either EVENT_ERROR_UPLOAD_FAILED with
     * UPLOAD_ERROR_NO_CONNECTION when no network is connected, or the files sent:
     * EVENT_FILES_UPLOADED and EVENT_FILE_COUNT_HAS_CHANGED.
     */
    public static void uploadFiles() {
        report(ServiceEvents.EVENT_UPLOAD_STARTED, null);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                report(ServiceEvents.EVENT_ERROR_UPLOAD_FAILED, UPLOAD_ERROR_NO_CONNECTION);
            } else {
                filesToUpload = 0;
                lastUploadTime = System.currentTimeMillis();
                report(ServiceEvents.EVENT_FILES_UPLOADED, null);
                report(ServiceEvents.EVENT_FILE_COUNT_HAS_CHANGED, filesToUpload);
            }
        }, UPLOAD_MS);
    }

    /**
     * Returns false once APP_REPORT_LIMIT reports were made. Otherwise reports
     * EVENT_START_GEN_APP_REPORT, and EVENT_STOP_GEN_APP_REPORT after APP_REPORT_MS.
     */
    public static boolean generateAppReport(byte[] screenshot) {
        if (appReports >= APP_REPORT_LIMIT)
            return false;
        appReports++;
        appReportScreenshot = screenshot;
        report(ServiceEvents.EVENT_START_GEN_APP_REPORT, null);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> report(ServiceEvents.EVENT_STOP_GEN_APP_REPORT, null), APP_REPORT_MS);
        return true;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    public static void setRawRecording(boolean record) {
        rawRecording = record;
    }

    /**
     * The user turned the VPN down: it is not asked for again.
     */
    public static void onVpnRequestDismissed() {
        vpnRequestAvailable = false;
    }

    public static void onBrowserPluginRequested() {
        browserPluginRequested = true;
    }

    public static boolean needsAppUsagePermission() {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                != AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The location tracker needs a location provider turned on.
     */
    public static boolean needsLocationTracker() {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Needed while no accessibility service of this package is enabled.
     */
    public static boolean needsAccessibilityService() {
        final String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled == null || !enabled.contains(context.getPackageName() + "/");
    }

    public static boolean needsBatteryOptimizationExemption() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Drops this device's measurement data (files, dates, pause, raw record, commands) and
     * registers it again.
     */
    public static void startRegistration() {
        filesToUpload = 0;
        lastUploadTime = 0;
        lastMessageTime = 0;
        paused = false;
        rawRecording = false;
        appCommands.clear();
    }

    public static void sendAppCommand(int command, int arg, String data) {
        appCommands.add(command + ":" + arg + ":" + data);
    }

    private static void report(int event, Object arg) {
        if (listener != null)
            listener.onServiceEvent(event, arg);
    }
}
