/*
 * Implements LoginRepository by wrapping preference reads, preference writes and API calls in
 * RxJava types. Reads use Observable.defer around Observable.create, so each subscription reads
 * storage afresh on the subscribing thread. Every write and clear is a deferred Completable
 * subscribed on Schedulers.io(). The login value and the upload and time URLs live in
 * MpmPreferencesAccessor, while the encoded secret, login data and operator login live in
 * AppSettings; both credentials are stored Base64-encoded and decoded on read. When no login data
 * is saved, getLoginData rebuilds it from the stored URLs and the operator_info.json asset.
 */
package app.login.remote;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.galvadex.misc.NoLoginDataException;
import com.galvadex.misc.NoOperatorLoginException;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.mpmpanel.presenters.mappers.ResponseModelMapper;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper;
import com.galvadex.net.mpm.ResponseEntities;
import com.google.gson.JsonObject;

import app.injection.RsaEncryptor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of LoginRepository.
 * <p>
 * Encodes and decodes tokens and secrets, stores/reads them through the preferences accessor and settings,
 * loads offline data from assets when login data is missing, and provides device query params.
 */
public class LoginRepositoryImpl implements LoginRepository {
    /**
     * mpmApi serves authentication, raw fetches and operator info; operatorApi is used only by
     * fetchOperatorLoginInfo.
     */
    private final MPMApiWrapper mpmApi;
    private final OperatorApiWrapper operatorApi;
    private final ResponseModelMapper mapper;
    /**
     * Holds the Base64 secret, the saved LoginDataModel, the operator login info and the session
     * state.
     */
    private final AppSettings settings;
    /**
     * Holds the Base64 login value and the upload and time URLs; the upload URL also feeds the cfg
     * query parameter and the login-data fallback.
     */
    private final MpmPreferencesAccessor tokenStore;
    private final RsaEncryptor signer;
    /**
     * Supplies the API key and the JSON key names used in the authentication payload.
     */
    private final AppConfig config;

    public LoginRepositoryImpl(
        MPMApiWrapper mpmApi,
        OperatorApiWrapper operatorApi,
        ResponseModelMapper mapper,
        AppSettings settings,
        MpmPreferencesAccessor tokenStore,
        RsaEncryptor signer,
        AppConfig config) {
        this.mpmApi = mpmApi;
        this.operatorApi = operatorApi;
        this.mapper = mapper;
        this.settings = settings;
        this.tokenStore = tokenStore;
        this.signer = signer;
        this.config = config;
    }

    /**
     * Wrapped in defer by clearSession, so settings.clearSession runs only when the returned
     * Completable is subscribed.
     */
    private CompletableSource clearLoginSession() throws Throwable {
        return Completable.create(this::clearLoginSessionInner);
    }

    /**
     * Emits one query string and completes. When every step succeeds it has the form
     * ?did=D&model=M&app=A&key=K&source=android&cfg=H, and cfg is added only when the upload URL
     * yields a hash. The device id is appended as is, while the model, the app id and the key go
     * through Uri.encode.
     */
    private void emitDeviceQuery(ObservableEmitter<String> emitter) throws Throwable {
        String params = "";
        params += "?";
        params += "did=" + MobilePeopleMeter.getDeviceId();
        params += "&";
        params += "model=" + Uri.encode(MobilePeopleMeter.getDeviceModel());
        params += "&";
        params += "app=" + Uri.encode("com.galvadex.mpm");
        params += "&";
        params += "key=" + Uri.encode(config.getApiKey());
        params += "&";
        params += "source=" + "android";
        // append the MD5 of the config id taken from the upload URL
        String uploadUrl = tokenStore.getUploadUrl();
        if (uploadUrl != null) {
            try {
                // A null upload URL, or one shorter than 3 characters, skips the hash and still
                // gets the base query.
                if (uploadUrl.length() >= 3) {
                    // Matches the last path segment: group 1 takes the leading word characters,
                    // and [^/]+ must then take at least one more character before the end. For
                    // .../data/abc123.json group 1 is abc123; for .../data/cfg42 it is cfg4,
                    // because the greedy group gives back one character.
                    Pattern r = Pattern.compile("([\\w\\d]+)[^\\/]+$");
                    Matcher matcher = r.matcher(uploadUrl);
                    if (matcher.find()) {
                        if (matcher.groupCount() > 0) {
                            String val = matcher.group(1);
                            if (val != null && val.length() > 0) {
                                MessageDigest md = null;
                                try {
                                    md = MessageDigest.getInstance("MD5");
                                } catch (NoSuchAlgorithmException e) {
                                    // A missing MD5 provider only leaves md null, so cfg is
                                    // skipped rather than the stream failing.
                                    e.printStackTrace();
                                }
                                if (md != null) {
                                    md.reset();
                                    md.update(val.getBytes());
                                    byte[] dig = md.digest();
                                    if (dig != null) {
                                        String cfgHash = MobilePeopleMeter.bytesToHex(dig);
                                        if (cfgHash != null && cfgHash.length() > 0) {
                                            params += "&";
                                            params += "cfg=" + Uri.encode(cfgHash);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while deriving the hash is printed and swallowed, and the query is
                // still emitted without cfg.
                e.printStackTrace();
            }
        }
        emitter.onNext(params);
        emitter.onComplete();
    }
    private ObservableSource<String> deviceQuerySingle() throws Throwable {
        return Observable.create(this::emitDeviceQuery);
    }

    /**
     * A null, empty or zero-byte value yields "" instead of an error. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which Observable.create delivers as onError.
     * The bytes are turned into text with the platform default charset.
     */
    private void emitStoredSecret(ObservableEmitter<String> emitter) throws Throwable {
        String res = "";
        String encoded = settings.getEncodedSecret();
        if (encoded != null && encoded.length() > 0) {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            if (data != null && data.length > 0) {
                res = new String(data);
            }
        }
        emitter.onNext(res);
        emitter.onComplete();
    }

    private ObservableSource<String> storedSecretSingle() throws Throwable {
        return Observable.create(this::emitStoredSecret);
    }

    /**
     * Applies the same decoding rules as emitStoredSecret to the login value in tokenStore, so a
     * value cleared to "" reads back as "".
     */
    private void emitStoredToken(ObservableEmitter<String> emitter) throws Throwable {
        String enc = tokenStore.getLoginValue();
        String res = "";
        if (enc != null && enc.length() > 0) {
            byte[] encData = Base64.decode(enc, Base64.DEFAULT);
            if (encData != null && encData.length > 0) {
                res = new String(encData);
            }
        }
        emitter.onNext(res);
        emitter.onComplete();
    }

    private ObservableSource<String> storedLoginSingle() throws Throwable {
        return Observable.create(this::emitStoredToken);
    }

    /**
     * Emits the saved login data when settings has it. Otherwise it builds a logged-in model from
     * the stored upload URL, and an upload URL that is null or shorter than 3 characters fails
     * with NoLoginDataException instead.
     */
    private void emitLoginData(Context context, ObservableEmitter<LoginDataModel> emitter) throws Throwable {
        LoginDataModel ldm = settings.getLoginData();
        if (ldm == null) {
            // no saved login data: build it from the stored URLs and operator info from assets
            String uploadUrl = tokenStore.getUploadUrl();
            if (uploadUrl == null || uploadUrl.length() < 3) {
                emitter.onError(new NoLoginDataException());
            } else {
                // Fields that are not kept in storage get fixed defaults: an empty license URL,
                // city id and city name, teleFmCityId 1, and isLoggedIn true.
                ldm = new LoginDataModel();
                ldm.uploadUrl = uploadUrl;
                ldm.timeUrl = tokenStore.getTimeUrl();
                ldm.licenseUrl = "";
                ldm.isLoggedIn = true;
                ldm.mpmCityId = "";
                ldm.cityName = "";
                ldm.teleFmCityId = 1;

                // The map is empty when the asset is missing or cannot be parsed, which leaves
                // operator at its default and contacts as an empty list; at most one contact is
                // ever added.
                HashMap<String, Object> assetOp = parseOperatorFromAssets(context);
                if (assetOp.containsKey("om")) {
                    ldm.operator = (OperatorModel) assetOp.get("om");
                }
                ArrayList<ContactModel> contacts = new ArrayList<>();
                if (assetOp.containsKey("cm")) {
                    contacts.add((ContactModel) assetOp.get("cm"));
                }
                ldm.contacts = contacts;
                emitter.onNext(ldm);
            }
        } else {
            emitter.onNext(ldm);
        }
        emitter.onComplete();
    }

    private ObservableSource<LoginDataModel> loginDataSingle(Context context) throws Throwable {
        return Observable.create(emitter -> emitLoginData(context, emitter));
    }

    /**
     * Reads stored operator login info from settings.
     */
    private void emitOperatorLogin(ObservableEmitter<OperatorLoginInfoModel> emitter) throws Throwable {
        // A missing operator login is reported as NoOperatorLoginException rather than as an empty
        // emission, so subscribers must handle onError.
        OperatorLoginInfoModel model = settings.getOperatorLogin();
        if (model == null) {
            emitter.onError(new NoOperatorLoginException());
        } else {
            emitter.onNext(model);
        }
        emitter.onComplete();
    }

    private ObservableSource<OperatorLoginInfoModel> operatorLoginSingle() throws Throwable {
        return Observable.create(this::emitOperatorLogin);
    }

    /**
     * Maps remote operator response into model.
     */
    private ObservableSource<OperatorInfoModel> mapOperatorInfo(ResponseEntities.OperatorLoginInfo operatorLoginInfo) throws Throwable {
        // Each flatMap target in this group wraps one mapper result in Observable.just, so each
        // response yields exactly one model; this one serves fetchOperatorInfo.
        return Observable.just(mapper.toOperatorInfoModel(operatorLoginInfo));
    }

    /**
     * Maps login info response into domain model.
     */
    private ObservableSource<OperatorLoginInfoModel> mapOperatorLogin(ResponseEntities.OperatorLoginInfoResponse loginInfoResponse) throws Throwable {
        return Observable.just(mapper.toOperatorLoginInfoModel(loginInfoResponse));
    }

    private ObservableSource<LoginDataModel> mapLogin(ResponseEntities.LoginResponse loginResponse) throws Throwable {
        return Observable.just(mapper.toLoginDataModel(loginResponse));
    }

    /**
     * Takes login first, while the public saveCredentials takes secret first and swaps them when
     * it calls this. A null or empty argument leaves its stored value unchanged, so either value
     * can be updated alone. Both are UTF-8 bytes encoded with NO_WRAP, so no line breaks are
     * stored; for example "ab" is stored as "YWI=".
     */
    private void storeCredentials(String login, String secret, CompletableEmitter emitter) throws Throwable {
        if (login != null && login.length() > 0) {
            String loginValue = new String(Base64.encode(login.getBytes("UTF-8"), Base64.NO_WRAP));
            tokenStore.setLoginValue(loginValue);
        }
        if (secret != null && secret.length() > 0) {
            String encodedSecret = new String(Base64.encode(secret.getBytes("UTF-8"), Base64.NO_WRAP));
            settings.setEncodedSecret(encodedSecret);
        }
        emitter.onComplete();
    }
    private CompletableSource storeCredentialsCompletable(String login, String secret) throws Throwable {
        return Completable.create(emitter -> storeCredentials(login, secret, emitter));
    }

    /**
     * Writes login data through the preferences accessor and settings.
     *
     * @param data Login data
     */
    private void storeLoginData(LoginDataModel data, CompletableEmitter emitter) throws Throwable {
        // The URLs go to tokenStore and the whole model goes to settings. emitLoginData prefers
        // the settings copy and reads the URLs only for its fallback.
        tokenStore.setUploadAndTimeUrl(data.uploadUrl, data.timeUrl);
        settings.saveLoginData(data);
        emitter.onComplete();
    }

    private CompletableSource storeLoginDataCompletable(LoginDataModel data) throws Throwable {
        return Completable.create(emitter -> storeLoginData(data, emitter));
    }

    /**
     * Stores operator login info in settings.
     */
    private void storeOperatorLogin(OperatorLoginInfoModel data, CompletableEmitter emitter) throws Throwable {
        settings.saveOperatorLogin(data);
        emitter.onComplete();
    }

    private CompletableSource storeOperatorLoginCompletable(OperatorLoginInfoModel data) throws Throwable {
        return Completable.create(emitter -> storeOperatorLogin(data, emitter));
    }

    /**
     * Builds an operator model and one contact from the asset and stores them under the keys "om"
     * and "cm", which emitLoginData reads back. Only keys present in the JSON are copied, so
     * absent keys keep the model defaults. A JSONException keeps any entries already put, for
     * example "om" without "cm", and a missing or empty asset gives an empty map.
     */
    private HashMap<String, Object> parseOperatorFromAssets(Context context) {
        String json = readOperatorAssetJson(context);

        HashMap<String, Object> res = new HashMap<String, Object>();
        try {
            if (json != null && json.length() > 0) {
                JSONObject jso = new JSONObject(json);
                OperatorModel om = new OperatorModel();
                if (jso.has("name")) {
                    om.name = jso.getString("name");
                }
                if (jso.has("credentials")) {
                    om.credentials = jso.getString("credentials");
                }
                if (jso.has("site")) {
                    om.site = jso.getString("site");
                }
                if (jso.has("address")) {
                    om.address = jso.getString("address");
                }
                res.put("om", om);

                // контакт
                ContactModel cm = new ContactModel();
                if (jso.has("email")) {
                    cm.email = jso.getString("email");
                }
                if (jso.has("phoneNumber")) {
                    cm.phoneNumber = jso.getString("phoneNumber");
                }
                res.put("cm", cm);
            }
        } catch (JSONException ignored) {
        }

        return res;
    }

    /**
     * Stores the value exactly as given, with no encoding step, because emitStoredSecret decodes
     * it as Base64 on read.
     */
    private void storeSecret(String encodedSecret, CompletableEmitter emitter) throws Throwable {
        settings.setEncodedSecret(encodedSecret);
        emitter.onComplete();
    }

    /**
     * Writes empty strings instead of removing keys; the readers treat empty as absent and emit
     * "".
     */
    private void clearStoredCredentials(CompletableEmitter emitter) throws Throwable {
        tokenStore.setLoginValue("");
        settings.setEncodedSecret("");
        emitter.onComplete();
    }
    private CompletableSource saveSecretCompletable(String encodedSecret) throws Throwable {
        return Completable.create(emitter -> storeSecret(encodedSecret, emitter));
    }

    private CompletableSource clearStoredCredentialsCompletable() throws Throwable {
        return Completable.create(this::clearStoredCredentials);
    }

    /**
     * Reads as many bytes as available() reports, in a single read, and decodes them as UTF-8. Any
     * IOException, such as a missing asset, returns null.
     */
    private String readOperatorAssetJson(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            InputStream is = appContext.getAssets().open("operator_info.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Clears the stored URLs and all settings data.
     */
    private void clearAllData(CompletableEmitter emitter) throws Throwable {
        // Empty URLs fall below the 3-character minimum. If settings then holds no login data,
        // getLoginData fails with NoLoginDataException, and the device query no longer carries
        // cfg.
        tokenStore.setUploadAndTimeUrl("", "");
        settings.clearAll();
        emitter.onComplete();
    }

    private CompletableSource clearAllDataCompletable() throws Throwable {
        return Completable.create(this::clearAllData);
    }

    private void clearLoginSessionInner(CompletableEmitter emitter) throws Throwable {
        settings.clearSession();
        emitter.onComplete();
    }

    @Override
    public Observable<OperatorLoginInfoModel> getSavedOperatorLogin() {
        // The reads set no scheduler, so they run on whichever thread subscribes.
        return Observable.defer(this::operatorLoginSingle);
    }

    @Override
    public Observable<String> getStoredLogin() {
        return Observable.defer(this::storedLoginSingle);
    }

    @Override
    public Observable<OperatorLoginInfoModel> fetchOperatorLoginInfo(String login) {
        // Only logins that start with "ssp" and are longer than 3 characters reach the network; all
        // others get an empty model. The prefix is stripped first, so "ssp123" sends "123".
        if (login == null || login.length() <= 3 || !login.startsWith("ssp")) {
            return Observable.just(new OperatorLoginInfoModel());
        }
        return operatorApi
            .client()
            .operatorLoginInfo(login.substring(3))
            .flatMap(this::mapOperatorLogin);
    }

    @Override
    public Completable saveLoginData(LoginDataModel model) {
        // defer waits until subscription to build the Completable, so each subscription writes the
        // model again; subscribeOn moves the write to the io scheduler.
        return Completable
            .defer(() -> storeLoginDataCompletable(model))
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getStoredSecret() {
        return Observable.defer(this::storedSecretSingle);
    }

    @Override
    public Completable clearStoredCredentials() {
        return Completable
            .defer(this::clearStoredCredentialsCompletable)
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> fetchRawResponse(String url) {
        return mpmApi
            .client()
            .getRawResponse(url)
            .flatMap(responseBodyResponse -> {
                // ResponseBody.string() reads the whole body and closes it, so the text is emitted
                // once as a single string.
                ResponseBody rb = responseBodyResponse.body();
                String res = rb.string();
                return Observable.just(res);
            });
    }

    @Override
    public Observable<LoginDataModel> authenticateLogin(long operatorId, String secret, String login) {
        // The JSON layout must match StatsRepositoryImpl.buildAuthToken. Here login goes under
        // the login key, type is 1 and time is epoch milliseconds.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(config.getLoginKey(), login);
        jsonObject.addProperty(config.getPasswordKey(), secret);
        jsonObject.addProperty(config.getTypeKey(), 1);
        jsonObject.addProperty(config.getTimeKey(), System.currentTimeMillis());
        // The token from signer.encryptToBase64 is sent with the API key, the operator id and a
        // fixed app identifier, and the response is mapped to a LoginDataModel through mapLogin.
        String token = signer.encryptToBase64(jsonObject.toString());
        return mpmApi
            .client()
            .mpmAuthEnc(config.getApiKey(), operatorId, token, "com.galvadex.mpm")
            .flatMap(this::mapLogin);
    }

    @Override
    public Completable clearSession() {
        return Completable
            .defer(this::clearLoginSession)
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable clearAllStoredData() {
        return Completable
            .defer(this::clearAllDataCompletable)
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable saveStoredSecret(String encodedSecret) {
        return Completable
            .defer(() -> saveSecretCompletable(encodedSecret))
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getDeviceQueryString() {
        return Observable.defer(this::deviceQuerySingle);
    }

    @Override
    public Observable<LoginDataModel> getLoginData(Context context) {
        return Observable.defer(() -> loginDataSingle(context));
    }

    @Override
    public Completable saveOperatorLogin(OperatorLoginInfoModel data) {
        return Completable
            .defer(() -> storeOperatorLoginCompletable(data))
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable saveCredentials(String secret, String login) {
        // Passes the arguments in login, secret order to match storeCredentials.
        return Completable
            .defer(() -> storeCredentialsCompletable(login, secret))
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<OperatorInfoModel> fetchOperatorInfo(long operatorId) {
        // Unlike fetchOperatorLoginInfo, this call goes through the MPM client, keyed by the API
        // key and the operator id, and the response becomes an OperatorInfoModel through
        // mapOperatorInfo.
        return mpmApi
            .client()
            .getOperatorLoginInfo(config.getApiKey(), operatorId)
            .flatMap(this::mapOperatorInfo);
    }
}
