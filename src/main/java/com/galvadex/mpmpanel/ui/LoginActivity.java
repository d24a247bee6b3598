package com.galvadex.mpmpanel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvadex.misc.Utils;
import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.presenters.LoginContract;
import com.galvadex.mpmpanel.presenters.OperatorInfoView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Login screen: operator info, login and household code, sign-in on the site. A good login goes
 * on to LicenseActivity.
 */
public class LoginActivity extends ViewActivity<LoginContract.LoginPresenter> implements OperatorInfoView {

    @Inject
    EventBus eventBus;
    @Inject
    Utils utils;
    @Inject
    AppConfig appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must finish before ViewActivity.onPostCreate starts the presenter loader.
        MpmPanelApp.getAppComponent()
                .loginActivityInjector(
                        new PresenterModule(MpmPanelApp.getAppComponent().getContext()),
                        new PresenterFactoryModule())
                .inject(this);

        setContentView(R.layout.view_login);

        root.id(R.id.loginButton).clicked(view -> presenter.login(
                root.id(R.id.loginEditText).getText().toString(),
                root.id(R.id.householdIdEditText).getText().toString()));
        root.id(R.id.webLoginButton).clicked(view -> presenter.onLoginRetry());
    }

    /**
     * Once attached, the presenter starts loading the operator info. A csmeter: link handed in
     * with LAUNCH_URI = 1 carries the login and household code of a sign-in on the site; it is
     * used once, to sign in.
     */
    @Override
    public void onAcquirePresenter() {
        super.onAcquirePresenter();
        presenter.loadOperatorInfo();

        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        if (intent.getIntExtra(MainActivity.LAUNCH_URI, 0) == 1 && uri != null) {
            intent.removeExtra(MainActivity.LAUNCH_URI);
            final String login = uri.getQueryParameter("login");
            final String secret = uri.getQueryParameter("secret");
            if (login != null && secret != null) {
                root.id(R.id.loginEditText).text(login);
                root.id(R.id.householdIdEditText).text(secret);
                presenter.login(login, secret);
            }
        }
    }

    @Override
    public void showLayout(OperatorInfoModel operatorInfo) {
        // The first call may come before any operator info has loaded.
        if (operatorInfo != null) {
            root.id(R.id.aboutProjectTextView).text(operatorInfo.aboutProject);
            root.id(R.id.loginHelpTextView).text(operatorInfo.loginHelp);
            root.id(R.id.hhHelpTextView).text(operatorInfo.hhHelp);
            root.id(R.id.operatorAddressTextView).text(operatorInfo.operatorAddress);
            root.id(R.id.operatorPhoneTextView).text(operatorInfo.operatorPhone);
            root.id(R.id.operatorEmailTextView).text(operatorInfo.operatorEmail);
        }
        root.id(R.id.loginLayout).visible();
    }

    @Override
    public void showLoading() {
        root.id(R.id.errorTextView).gone();
        root.id(R.id.loginButton).enabled(false);
        root.id(R.id.progressBar).visible();
    }

    @Override
    public void hideLoading() {
        root.id(R.id.progressBar).gone();
        root.id(R.id.loginButton).enabled(true);
    }

    @Override
    public void displayNoInet() {
        root.id(R.id.loginLayout).gone();
        root.id(R.id.noInetTextView).visible();
    }

    @Override
    public void hideNoInet() {
        root.id(R.id.noInetTextView).gone();
    }

    @Override
    public void showInputDataErrorRetry() {
        root.id(R.id.errorTextView).text(R.string.login_error_input).visible();
    }

    @Override
    public void showLoginProcessErrorRetry() {
        root.id(R.id.errorTextView).text(R.string.login_error_process).visible();
    }

    /**
     * The form is made usable again, so closing the licence comes back to it.
     */
    @Override
    public void showLicense() {
        hideLoading();
        startActivity(new Intent(this, LicenseActivity.class));
    }

    /**
     * The page goes to HtmlScreenActivity through the event bus, as the main screen's pages do. A
     * csmeter: link on it comes back here.
     */
    @Override
    public void showWebPage(String url) {
        eventBus.postSticky(new BusEvents.HtmlContentRequestEvent(
                getString(R.string.web_login),
                url,
                null));

        startActivity(new Intent(getApplicationContext(), HtmlScreenActivity.class));
    }
}
