/*
 * Fragment that shows the device id and device name in the about layout and sets the activity
 * title each time it resumes. Injection runs in the constructor through the app component, with a
 * PresenterModule built from the application context, so that component must exist before the
 * fragment is created.
 */
package com.galvadex.mpmpanel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.presenters.CredentialsView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

public class AboutFragment extends ViewFragment implements CredentialsView {

    public AboutFragment() {

        PresenterModule presenterModule = new PresenterModule(MpmPanelApp.getComponent().getContext());
        MpmPanelApp.getAppComponent().aboutFragmentInjector(presenterModule, new PresenterFactoryModule())
                .inject(this);

    }

    @Override
    public void displayCredentials(long deviceId, String deviceName) {

        // The numeric id is turned into text with String.valueOf, so 42 is shown as 42.
        root.id(R.id.deviceIdTextView).text(String.valueOf(deviceId));

        root.id(R.id.deviceNameTextView).text(deviceName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_about, container, false);

    }

    @Override
    public void onResume() {

        super.onResume();

        getActivity().setTitle(R.string.about);

    }
}
