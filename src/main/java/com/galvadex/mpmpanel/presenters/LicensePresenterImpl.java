package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import d.a.a.a.b.b_2;
import d.a.a.b.j;
import d.a.a.b.m;
import d.a.a.c.a_2;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads operator login info and license text after a LoginSuccessEvent arrives. Saves the login
 * data once the license is accepted.
 */
public class LicensePresenterImpl implements LicensePresenter {

    private final String tag = LicensePresenterImpl.class.getSimpleName();

    private j<InetModel> inetObservable;

    private final LoginRepository repository;

    private LicenseView view;

    private final a_2 subscriptions = new a_2();

    private final EventBus eventBus;

    private LoginDataModel loginData = null;
    private String login = null;
    private String householdId = null;

    private OperatorLoginInfoModel operatorLoginInfo = null;

    private void openMainScreen() throws Throwable {
        view.launchMainScreen();
    }

    /**
     * Operator login info and license text are fetched as a pair, with retry counts of 3 and 4. On
     * failure, defaultValue gives an empty model and a failure marker string.
     */
    private m<HashMap<String, Object>> loadLicenseData(ArrayList<String> errorsToRetry, InetModel inet) throws Throwable {
        return j.k(
                new ErrorRetryHandler<OperatorLoginInfoModel>(3, errorsToRetry) {
                    @Override
                    public m defaultValue(Throwable e) {
                        return j.I(new OperatorLoginInfoModel());
                    }
                }
                        .apply(repository.fetchOperatorLoginInfo(login).h()),
                new ErrorRetryHandler<String>(4, errorsToRetry) {
                    @Override
                    public m defaultValue(Throwable e) {
                        // This must equal the string onLicenseLoaded compares against to show the
                        // retry prompt.
                        return j.I("__g45yh#$^g#@g-3ga1__");
                    }
                }
                        .apply(repository.fetchRawResponse(loginData.licenseUrl).h()),
                (operatorLoginInfo, licenseResponse) -> {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("i", operatorLoginInfo);
                    data.put("h", licenseResponse);
                    return data;
                });
    }

    private m waitForInet(j o) throws Throwable {
        return this.inetObservable.w(r -> r.state);
    }

    /**
     * "i" and "h" come from loadLicenseData or from the defaults map. "t" is the connection state
     * added by the final combiner.
     */
    private void onLicenseLoaded(@NonNull HashMap<String, Object> o) throws Throwable {
        OperatorLoginInfoModel operatorLoginInfo = (OperatorLoginInfoModel) o.get("i");
        String licenseHtml = (String) o.get("h");
        InetModel inet = (InetModel) o.get("t");

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                // Only the first login info with a non-empty firstName is kept, and later results
                // never replace it. acceptLicense saves that one, or null if none came.
                if ((this.operatorLoginInfo == null) &&
                        (operatorLoginInfo.firstName != null) && operatorLoginInfo.firstName.length() > 0)
                {
                    this.operatorLoginInfo = operatorLoginInfo;
                }
                // The placeholder from the defaults map means nothing has loaded yet, so loading
                // stays visible.
                if (licenseHtml.contentEquals("__X4$3qt3g)8:Gn3$tHX__")) {
                    this.view.showLoading();
                } else if (licenseHtml.contentEquals("__g45yh#$^g#@g-3ga1__")) {  // All possible calls to API are failed
                    this.view.showErrorRetry();
                } else {
                    this.view.hideLoading();
                    this.view.displayLicense(licenseHtml);
                }
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }

    }

    private void onLicenseError(Throwable e) throws Throwable {
        e.printStackTrace();
        if (this.view != null) {
            this.view.showErrorRetry();
        }
    }


    public LicensePresenterImpl(@NonNull LoginRepository repository,
                                @NonNull InetSource inetSource,
                                @NonNull EventBus eventBus) {
        this.repository = repository;

        this.inetObservable = inetSource.observe();

        this.eventBus = eventBus;
        eventBus.p(this);
    }

    @Override
    public void detachView() {
        this.view = null;

    }

    @Override
    public void destroy() {
        this.eventBus.r(this);
        this.view = null;
        this.subscriptions.d();
    }

    @Override
    public void attachView(@NonNull LicenseView view) {
        this.view = view;
        view.showLoading();
    }

    /**
     * This subscription is sticky, so an event posted earlier still arrives here. It can run
     * before attachView, so view may be null.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BusEvents.LoginSuccessEvent event) {
        this.loginData = event.loginData;
        this.login = event.login;
        this.householdId = event.householdId;

        // Exception simple names handed to ErrorRetryHandler as the errors to retry.
        ArrayList<String> errorsToRetry = new ArrayList<>();
        errorsToRetry.add("SSLHandshakeException");
        errorsToRetry.add("UnknownHostException");
        errorsToRetry.add("NullPointerException");

        // The "h" placeholder here must match the one onLicenseLoaded treats as still loading.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("i", new OperatorLoginInfoModel());
        defaults.put("h", "__X4$3qt3g)8:Gn3$tHX__");

        this.subscriptions.d();
        j<InetModel> inetStateChanged = this.inetObservable.w(r -> r.state);

        j<HashMap<String, Object>> loadFromStart =
                inetStateChanged
                        .x(inet -> loadLicenseData(errorsToRetry, inet))
                        .T(defaults)
                        .X(d.a.a.j.a_2.b())
                        .K(b_2.b())
                        .P(o -> waitForInet(o));

        // The combiner merges a connection state with the latest license map. Key "t" holds the
        // state for onLicenseLoaded.
        this.subscriptions.c(
                j.k(
                        this.inetObservable,
                        loadFromStart,
                        (inet, o) -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("i", o.get("i"));
                            data.put("h", o.get("h"));
                            data.put("t",  inet);
                            return data;
                        })
                        .X(d.a.a.j.a_2.b())
                        .K(b_2.b())
                        .U(this::onLicenseLoaded, this::onLicenseError));
    }

    @Override
    public void acceptLicense() {
        // Saves login data, credentials and operator login info, then opens the main screen. An
        // error is swallowed and the screen stays. operatorLoginInfo may still be null here.
        this.repository
                .saveLoginData(this.loginData)
                .b(this.repository.saveCredentials(this.householdId, this.login))
                .b(this.repository.saveOperatorLogin(this.operatorLoginInfo))
                .j(d.a.a.j.a_2.b())
                .f(b_2.b())
                .h(this::openMainScreen, r -> {});

    }

    @Override
    public void close() {
        this.view.closeView();
    }
}
