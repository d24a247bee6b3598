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

import d.a.a.b.b_2;
import d.a.a.b.c_2;
import d.a.a.b.f_2;
import d.a.a.b.j;
import d.a.a.b.k;
import d.a.a.b.m;
import d.a.a.j.a_2;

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
    private final MPMApiWrapper mpmApi;
    private final OperatorApiWrapper operatorApi;
    private final ResponseModelMapper mapper;
    private final AppSettings settings;
    private final MpmPreferencesAccessor tokenStore;
    private final RsaEncryptor signer;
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

    private f_2 clearLoginSession() throws Throwable {
        return b_2.d(this::clearLoginSessionInner);
    }

    /**
     * The result always starts with "?" and reads like
     * "?did=...&model=...&app=...&key=...&source=android". "&cfg=<hex>" is appended only when the
     * upload URL yields an id. did is the only value not passed through Uri.encode.
     */
    private void emitDeviceQuery(k<String> emitter) throws Throwable {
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
        // Any failure while deriving cfg is printed and dropped, so the base query string is still
        // emitted.
        if (uploadUrl != null) {
            try {
                // URLs shorter than 3 characters count as absent, the same threshold emitLoginData
                // uses.
                if (uploadUrl.length() >= 3) {
                    // Takes the word characters that begin the last path segment, which must be
                    // followed by at least one more character. For ".../abc123.cfg" the group is
                    // "abc123". For a segment with no trailing non-word part, such as
                    // ".../abc123", the group is "abc12".
                    Pattern r = Pattern.compile("([\\w\\d]+)[^\\/]+$");
                    Matcher matcher = r.matcher(uploadUrl);
                    if (matcher.find()) {
                        if (matcher.groupCount() > 0) {
                            String val = matcher.group(1);
                            if (val != null && val.length() > 0) {
                                MessageDigest md = null;
                                try {
                                    // If MD5 cannot be obtained, md stays null and cfg is omitted.
                                    md = MessageDigest.getInstance("MD5");
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                if (md != null) {
                                    md.reset();
                                    // Java's \w is ASCII-only by default, so these bytes are the
                                    // same in any ASCII-compatible default charset.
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
                e.printStackTrace();
            }
        }
        emitter.e(params);
        emitter.a();
    }
    private m<String> deviceQuerySingle() throws Throwable {
        return j.p(this::emitDeviceQuery);
    }

    private void emitStoredSecret(k<String> emitter) throws Throwable {
        String res = "";
        String encoded = settings.getEncodedSecret();
        if (encoded != null && encoded.length() > 0) {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            if (data != null && data.length > 0) {
                res = new String(data);
            }
        }
        emitter.e(res);
        emitter.a();
    }

    private m<String> storedSecretSingle() throws Throwable {
        return j.p(this::emitStoredSecret);
    }

    private void emitStoredToken(k<String> emitter) throws Throwable {
        String enc = tokenStore.getLoginValue();
        String res = "";
        if (enc != null && enc.length() > 0) {
            byte[] encData = Base64.decode(enc, Base64.DEFAULT);
            if (encData != null && encData.length > 0) {
                res = new String(encData);
            }
        }
        emitter.e(res);
        emitter.a();
    }

    private m<String> storedTokenSingle() throws Throwable {
        return j.p(this::emitStoredToken);
    }

    /**
     * Saved login data takes precedence. Without it, a fallback is built from the stored URLs, but
     * only when the upload URL has at least 3 characters; otherwise NoLoginDataException is
     * raised.
     */
    private void emitLoginData(Context context, k<LoginDataModel> emitter) throws Throwable {
        LoginDataModel ldm = settings.getLoginData();
        if (ldm == null) {
            // no saved login data: build it from the stored URLs and operator info from assets
            String uploadUrl = tokenStore.getUploadUrl();
            if (uploadUrl == null || uploadUrl.length() < 3) {
                emitter.b(new NoLoginDataException());
            } else {
                // The fallback is marked as logged in, with an empty license URL and city fields
                // and teleFmCityId set to 1.
                ldm = new LoginDataModel();
                ldm.uploadUrl = uploadUrl;
                ldm.timeUrl = tokenStore.getTimeUrl();
                ldm.licenseUrl = "";
                ldm.isLoggedIn = true;
                ldm.mpmCityId = "";
                ldm.cityName = "";
                ldm.teleFmCityId = 1;

                // Operator and contact are filled only when the asset parsed. Otherwise operator
                // stays unset and contacts is an empty list, never null.
                HashMap<String, Object> assetOp = parseOperatorFromAssets(context);
                if (assetOp.containsKey("om")) {
                    ldm.operator = (OperatorModel) assetOp.get("om");
                }
                ArrayList<ContactModel> contacts = new ArrayList<>();
                if (assetOp.containsKey("cm")) {
                    contacts.add((ContactModel) assetOp.get("cm"));
                }
                ldm.contacts = contacts;
                emitter.e(ldm);
            }
        } else {
            emitter.e(ldm);
        }
        emitter.a();
    }

    private m<LoginDataModel> loginDataSingle(Context context) throws Throwable {
        return j.p(emitter -> emitLoginData(context, emitter));
    }

    /**
     * Reads stored operator login info from settings.
     */
    private void emitOperatorLogin(k<OperatorLoginInfoModel> emitter) throws Throwable {
        OperatorLoginInfoModel model = settings.getOperatorLogin();
        if (model == null) {
            emitter.b(new NoOperatorLoginException());
        } else {
            emitter.e(model);
        }
        emitter.a();
    }

    private m<OperatorLoginInfoModel> operatorLoginSingle() throws Throwable {
        return j.p(this::emitOperatorLogin);
    }

    /**
     * Maps remote operator response into model.
     */
    private m<OperatorInfoModel> mapOperatorInfo(ResponseEntities.OperatorLoginInfo operatorLoginInfo) throws Throwable {
        return j.I(mapper.toOperatorInfoModel(operatorLoginInfo));
    }

    /**
     * Maps login info response into domain model.
     */
    private m<OperatorLoginInfoModel> mapOperatorLogin(ResponseEntities.OperatorLoginInfoResponse loginInfoResponse) throws Throwable {
        return j.I(mapper.toOperatorLoginInfoModel(loginInfoResponse));
    }

    private m<LoginDataModel> mapLogin(ResponseEntities.LoginResponse loginResponse) throws Throwable {
        return j.I(mapper.toLoginDataModel(loginResponse));
    }

    /**
     * Each value is written only when it is non-empty, so null or "" leaves the old stored value
     * in place. Use clearStoredCredentials to blank them.
     */
    private void storeCredentials(String param, String param1, c_2 emitter) throws Throwable {
        if (param != null && param.length() > 0) {
            // NO_WRAP keeps the result on one line. Readers decode with Base64.DEFAULT, which
            // accepts this form.
            String loginValue = new String(Base64.encode(param.getBytes("UTF-8"), Base64.NO_WRAP));
            tokenStore.setLoginValue(loginValue);
        }
        if (param1 != null && param1.length() > 0) {
            String secret = new String(Base64.encode(param1.getBytes("UTF-8"), Base64.NO_WRAP));
            settings.setEncodedSecret(secret);
        }
        emitter.a();
    }
    private f_2 storeCredentialsCompletable(String param, String param1) throws Throwable {
        return b_2.d(emitter -> storeCredentials(param, param1, emitter));
    }

    /**
     * Writes login data through the preferences accessor and settings.
     *
     * @param data Login data
     */
    private void storeLoginData(LoginDataModel data, c_2 emitter) throws Throwable {
        // The URLs go to the token store first, then the whole model goes to settings.
        tokenStore.setUploadAndTimeUrl(data.uploadUrl, data.timeUrl);
        settings.saveLoginData(data);
        emitter.a();
    }

    private f_2 storeLoginDataCompletable(LoginDataModel data) throws Throwable {
        return b_2.d(emitter -> storeLoginData(data, emitter));
    }

    /**
     * Stores operator login info in settings.
     */
    private void storeOperatorLogin(OperatorLoginInfoModel data, c_2 emitter) throws Throwable {
        settings.saveOperatorLogin(data);
        emitter.a();
    }

    private f_2 storeOperatorLoginCompletable(OperatorLoginInfoModel data) throws Throwable {
        return b_2.d(emitter -> storeOperatorLogin(data, emitter));
    }

    /**
     * The result holds the keys "om" and "cm". It is empty when the asset is missing, empty or not
     * valid JSON, so callers must check each key before use. Fields absent from the JSON keep
     * their model defaults.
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

    private void storeSecret(String param, c_2 emitter) throws Throwable {
        settings.setSecret(param);
        emitter.a();
    }

    /**
     * Writes empty strings, which the stored-token and stored-secret readers turn into "".
     */
    private void clearStoredCredentials(c_2 emitter) throws Throwable {
        tokenStore.setLoginValue("");
        settings.setEncodedSecret("");
        emitter.a();
    }
    private f_2 saveSecretCompletable(String param) throws Throwable {
        return b_2.d(emitter -> storeSecret(param, emitter));
    }

    private f_2 clearStoredCredentialsCompletable() throws Throwable {
        return b_2.d(this::clearStoredCredentials);
    }

    /**
     * Returns null when the asset cannot be opened or read. parseOperatorFromAssets treats null as
     * no data.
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
    private void clearAllData(c_2 emitter) throws Throwable {
        // With the URLs blanked, emitLoginData falls into the NoLoginDataException path unless
        // settings still return login data.
        tokenStore.setUploadAndTimeUrl("", "");
        settings.clearAll();
        emitter.a();
    }

    private f_2 clearAllDataCompletable() throws Throwable {
        return b_2.d(this::clearAllData);
    }

    private void clearLoginSessionInner(c_2 emitter) throws Throwable {
        settings.clearSession();
        emitter.a();
    }

    @Override
    public j<OperatorLoginInfoModel> getSavedOperatorLogin() {
        return j.q(this::operatorLoginSingle);
    }

    @Override
    public j<String> getStoredAuthToken() {
        return j.q(this::storedTokenSingle);
    }

    @Override
    public j<OperatorLoginInfoModel> fetchOperatorLoginInfo(String operatorCode) {
        // Only codes that start with "ssp" and are longer than 3 characters reach the network; all
        // others get an empty model. The prefix is stripped first, so "ssp123" sends "123".
        if (operatorCode == null || operatorCode.length() <= 3 || !operatorCode.startsWith("ssp")) {
            return j.I(new OperatorLoginInfoModel());
        }
        return operatorApi
            .client()
            .operatorLoginInfo(operatorCode.substring(3))
            .x(this::mapOperatorLogin);
    }

    @Override
    public b_2 saveLoginData(LoginDataModel model) {
        return b_2
            .e(() -> storeLoginDataCompletable(model))
            .j(a_2.b());
    }

    @Override
    public j<String> getStoredSecret() {
        return j.q(this::storedSecretSingle);
    }

    @Override
    public b_2 clearStoredCredentials() {
        return b_2
            .e(this::clearStoredCredentialsCompletable)
            .j(a_2.b());
    }

    @Override
    public j<String> fetchRawResponse(String script) {
        return mpmApi
            .client()
            .getRawResponse(script)
            .x(responseBodyResponse -> {
                ResponseBody rb = responseBodyResponse.a();
                // OkHttp's string() reads the whole body into memory.
                String res = rb.string();
                return j.I(res);
            });
    }

    @Override
    public j<LoginDataModel> authenticateLogin(long userId, String password, String loginHash) {
        // The JSON layout must match StatsRepositoryImpl.buildAuthToken. Here loginHash goes under
        // the login key, type is 1 and time is epoch milliseconds.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(config.getLoginKey(), loginHash);
        jsonObject.addProperty(config.getPasswordKey(), password);
        jsonObject.addProperty(config.getTypeKey(), 1);
        jsonObject.addProperty(config.getTimeKey(), System.currentTimeMillis());
        String token = signer.encryptToBase64(jsonObject.toString());
        return mpmApi
            .client()
            .mpmAuthEnc(config.getApiKey(), userId, token, "com.galvadex.mpm")
            .x(this::mapLogin);
    }

    @Override
    public b_2 clearSession() {
        return b_2
            .e(this::clearLoginSession)
            .j(a_2.b());
    }

    @Override
    public b_2 clearAllStoredData() {
        return b_2
            .e(this::clearAllDataCompletable)
            .j(a_2.b());
    }

    @Override
    public b_2 saveStoredSecret(String secret) {
        return b_2
            .e(() -> saveSecretCompletable(secret))
            .j(a_2.b());
    }

    @Override
    public j<String> getDeviceQueryString() {
        return j.q(this::deviceQuerySingle);
    }

    @Override
    public j<LoginDataModel> getLoginData(Context context) {
        return j.q(() -> loginDataSingle(context));
    }

    @Override
    public b_2 saveOperatorLogin(OperatorLoginInfoModel data) {
        return b_2
            .e(() -> storeOperatorLoginCompletable(data))
            .j(a_2.b());
    }

    @Override
    public b_2 saveCredentials(String param, String param1) {
        // The arguments are passed in reverse order: param1 becomes the stored login value and
        // param the stored secret.
        return b_2
            .e(() -> storeCredentialsCompletable(param1, param))
            .j(a_2.b());
    }

    @Override
    public j<OperatorInfoModel> fetchOperatorInfo(long operatorId) {
        return mpmApi
            .client()
            .getOperatorLoginInfo(config.getApiKey(), operatorId)
            .x(this::mapOperatorInfo);
    }
}
