package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmdagger.models.InetResult;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import d.a.a.a.b.b_2;
import d.a.a.b.j;
import d.a.a.b.m;
import d.a.a.c.a_2;
import d.a.a.e.e_2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives the login screen. It loads operator info and authenticates, then hands off to the license
 * screen through a LoginSuccessEvent.
 */
public class OperatorInfoPresenterImpl implements LoginContract.LoginPresenter {

    private final String tag = OperatorInfoPresenterImpl.class.getSimpleName();

    private j<InetModel> inetObservable;

    private final LoginRepository repository;

    private final Utils utils;

    private final AppConfig config;

    private OperatorInfoView view;

    private OperatorInfoModel operatorInfo = null;

    /**
     * Separate holders let each flow be cleared on its own. loginSubscriptions also holds the
     * secret save and the connection watch from onLogout.
     */
    private final a_2 loginSubscriptions = new a_2();
    private final a_2 infoSubscriptions = new a_2();

    private final a_2 webPageSubscriptions = new a_2();

    private final EventBus eventBus;

    /**
     * The fetch uses the configured operator id and is wrapped by the given retry handler.
     */
    private m retryOperatorInfo(ErrorRetryHandler retryHandler, InetModel inet) throws Throwable {
        return retryHandler.apply(repository.fetchOperatorInfo(config.getOperatorId()).h());
    }

    private m waitForInet(j o) throws Throwable {
        return this.inetObservable.w(r -> r.state);
    }

    private void onOperatorInfoLoaded(InetResult r) throws Throwable {
        OperatorInfoModel oi = (OperatorInfoModel) r.data;
        InetModel inet = r.inet;

        // Only info with a non-empty operatorAddress replaces the stored value. An empty fallback
        // model therefore keeps an earlier good result.
        if ((oi != null) && (oi.operatorAddress != null) && (oi.operatorAddress.length() > 0)) {
            this.operatorInfo = oi;
        }

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                this.view.showLayout(this.operatorInfo);
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    /**
     * Errors only hide loading, and the stored operatorInfo is left as it was.
     */
    private void onOperatorInfoError(Throwable e) throws Throwable {
        if (this.view != null) {
            this.view.hideLoading();
        }
    }


    private void onInetChanged(@NonNull InetModel inet) throws Throwable {
        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                this.view.showLayout(this.operatorInfo);
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    /**
     * Shows the license, then hands the login result to eventBus as a LoginSuccessEvent.
     * LicensePresenterImpl subscribes to that event as sticky.
     */
    private void onLoginSuccess(@NonNull String secret, @NonNull String login, @NonNull LoginDataModel loginData) throws Throwable {
        this.view.showLicense();
        this.eventBus.n(new BusEvents.LoginSuccessEvent(secret, login, loginData));
    }

    /**
     * Without a connection, the result is ignored and the no-connection state is shown. When
     * isLoggedIn is false, the input error prompt is shown.
     */
    private void onLoginResult(@NonNull String secret, @NonNull String login,  @NonNull InetResult r) throws Throwable {
        LoginDataModel loginData = (LoginDataModel) r.data;
        InetModel inet = r.inet;

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                if (loginData.isLoggedIn) {
                    // store the encoded secret, then go on to the license
                    this.loginSubscriptions.c(this.repository
                            .saveStoredSecret(this.utils.encodeSecret(secret))
                            .f(b_2.b())
                            .h(() -> onLoginSuccess(secret, login, loginData), r1 -> {}));
                } else {
                    this.view.hideLoading();
                    this.view.showInputDataErrorRetry();
                }
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    private void onLoginError(Throwable e) throws Throwable {
        e.printStackTrace();
        if (this.view != null) {
            this.view.hideLoading();
            this.view.showLoginProcessErrorRetry();
        }
    }

    /**
     * The nonce is appended directly to the configured login page URL, with no separator. A null
     * or empty nonce opens the bare URL.
     */
    private void openWebPage(String nonce) throws Throwable {
        if (this.view != null) {
            String webPageUrl = this.config.getLoginPageUrl();
            if ((nonce != null) && (nonce.length() > 0)) {
                webPageUrl += nonce;
            }
            this.view.showWebPage(webPageUrl);
        }
    }

    public OperatorInfoPresenterImpl(@NonNull LoginRepository repository,
                                     @NonNull InetSource inetSource,
                                     @NonNull Utils utils,
                                     @NonNull AppConfig config,
                                     @NonNull EventBus eventBus) {
        this.repository = repository;
        this.utils = utils;

        this.config = config;

        this.inetObservable = inetSource.observe();
        this.eventBus = eventBus;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        this.view = null;
        this.loginSubscriptions.d();
        this.infoSubscriptions.d();
        this.webPageSubscriptions.d();
    }

    @Override
    public void attachView(@NonNull OperatorInfoView view) {
        this.view = view;
    }

    /**
     * Requests the device query string, then opens the login page with it. Errors are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onLoginRetry() {
        this.webPageSubscriptions.d();
        j loginWebPageRequest =
                this.repository
                        .getDeviceQueryString()
                        .X(d.a.a.j.a_2.b())
                        .K(b_2.b());

        this.webPageSubscriptions.c(
                loginWebPageRequest
                        .U((e_2<String>) nonce -> openWebPage(nonce), (e_2<Throwable>) r -> {}));
    }

    @Override
    public OperatorInfoModel getOperatorInfo() {
        return this.operatorInfo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLogout() {
        if (this.infoSubscriptions.g() == 0) {
            // First request is mock, it is using to update iNet state
            ArrayList<String> errorsToRetry = new ArrayList<>();
            errorsToRetry.add("SSLHandshakeException");
            errorsToRetry.add("UnknownHostException");
            errorsToRetry.add("NullPointerException");

            // After the retries allowed for the listed exception types, this yields an empty
            // OperatorInfoModel. onOperatorInfoLoaded stores it only if its operatorAddress is
            // non-empty.
            ErrorRetryHandler retryHandler = new ErrorRetryHandler<OperatorInfoModel>(4, errorsToRetry) {
                @Override
                public m defaultValue(Throwable e) {
                    return j.I(new OperatorInfoModel());
                }
            };

            j<InetModel> inetStateChanged = this.inetObservable.w(r -> r.state);

            j loginOperatorInfoRequest =
                    inetStateChanged
                            .x(inet -> retryOperatorInfo(retryHandler, inet))
                            .T(new OperatorInfoModel())
                            .X(d.a.a.j.a_2.b())
                            .K(b_2.b())
                            .P(o -> waitForInet(o));

            // Each result pairs the current connection state with the operator info for
            // onOperatorInfoLoaded.
            this.infoSubscriptions.c(
                    (j.k(
                            inetObservable,
                            loginOperatorInfoRequest,
                            (inet, loginOperatorInfo) -> new InetResult(loginOperatorInfo, inet)))
                            .X(d.a.a.j.a_2.b())
                            .K(b_2.b())
                            .U((e_2<InetResult>) this::onOperatorInfoLoaded, (e_2<Throwable>) this::onOperatorInfoError));
        } else {
            this.loginSubscriptions.d();

            // operator info was already requested; only follow the connection state
            this.loginSubscriptions.c(this.inetObservable.U(this::onInetChanged, r -> {}));
        }
    }

    /**
     * Login and secret are trimmed only for authentication. The untrimmed values go on to
     * onLoginResult, the stored secret and the event.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void login(String login, String secret) {
        this.view.showLoading();

        this.loginSubscriptions.d();
        j loginDataRequest =
                this.repository
                        .authenticateLogin(this.config.getOperatorId(), login.trim(), secret.trim())
                        .X(d.a.a.j.a_2.b())
                        .K(b_2.b());

        this.loginSubscriptions.c(
                (j.k(
                        this.inetObservable,
                        loginDataRequest,
                        (inet, r) -> new InetResult(r, inet)))
                        .X(d.a.a.j.a_2.b())
                        .K(b_2.b())
                        .U((e_2<InetResult>) r -> this.onLoginResult(secret, login, r), (e_2<Throwable>) this::onLoginError));
    }
}
