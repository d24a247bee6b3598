/*
 * Checks the permissions that MobilePeopleMeter lists as required and, once all are granted, runs
 * MobilePeopleMeter.fullInit, finishes and brings MainActivity forward. onCreate marks a fresh
 * start, and onPostResume runs checkPermissions only on the resume that follows it.
 * checkPermissions either asks the system for the missing permissions or, if none are missing,
 * feeds an all-granted result straight into onRequestPermissionsResult.
 */
package com.galvadex.mpmpanel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.galvadex.mpmlib.MobilePeopleMeter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends Activity {
    private final String TAG = PermissionActivity.class.getSimpleName();

    // constants
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 1;

    // other members
    private boolean mOnCreateCalled = false;

    /**
     * A permission can count as missing only when both the device and targetSdkVersion are API 23
     * or higher; otherwise the list stays empty and the else branch reports every permission as
     * granted. A null list does nothing and leaves the activity open. An empty list reaches
     * onRequestPermissionsResult with zero-length arrays, which finishes without initialising.
     */
    protected void checkPermissions() {
        ArrayList<String> permissions = MobilePeopleMeter.getRequiredPermissions();
        if (permissions != null) {
            List<String> reqPermissions = new ArrayList<>();
            for (String perm: permissions) {
                if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    reqPermissions.add(perm);
                }
            }
            if (!reqPermissions.isEmpty()) {
                String[] reqPermissionsArray = reqPermissions.toArray(new String[reqPermissions.size()]);
                // The repeated version check guards requestPermissions, which exists only from API
                // 23; the answer arrives later in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(reqPermissionsArray,
                            REQUEST_CODE_ASK_PERMISSIONS);
                }
            } else {
                int[] grantResults = new int[permissions.size()];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS,
                        permissions.toArray(new String[0]), grantResults);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started with this extra, the activity closes at once and mOnCreateCalled stays false, so
        // no check runs.
        if (getIntent().hasExtra("com.galvadex.mpmlib.INTENT_ACTION_START_VPN_WORKAROUND")) {
            finish();
            return;
        }
        mOnCreateCalled = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (mOnCreateCalled) {
            checkPermissions();
        }
        // Clearing the flag after use means a resume after the permission dialog closes does not
        // start a second request.
        mOnCreateCalled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // compare grantResults with PackageManager.PERMISSION_GRANTED
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Any denial finishes without initialising, and so do the empty arrays of an
                // interrupted request.
                if (grantResults.length == 0) {
                    finish();
                    return;
                }
                // Walks from the last entry to the first, but order does not matter because any
                // non-granted entry finishes. The bound comes from permissions, so grantResults
                // must be at least as long.
                for (int i=permissions.length - 1; i>=0; i--) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }

                MobilePeopleMeter.fullInit();
                finish();
                // Initialisation has already run before this activity finishes; REORDER_TO_FRONT
                // brings an existing MainActivity forward instead of stacking another one.
                Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

                // all necessary permissions have been granted
                break;
        }
    }
}
