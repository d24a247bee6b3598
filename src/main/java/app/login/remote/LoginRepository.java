package app.login.remote;

import android.content.Context;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

/**
 * Repository for authentication, session, secrets and operator info.
 */
public interface LoginRepository {

    /**
     * Saves operator login info.
     *
     * @param data Operator login info
     */
    Completable saveOperatorLogin(OperatorLoginInfoModel data);

    /**
     * Returns stored operator login info.
     */
    Observable<OperatorLoginInfoModel> getSavedOperatorLogin();

    /**
     * Returns the stored login value decoded from Base64.
     */
    Observable<String> getStoredAuthToken();

    /**
     * Fetches operator login info by operator code.
     *
     * @param operatorCode Operator code
     */
    Observable<OperatorLoginInfoModel> fetchOperatorLoginInfo(String operatorCode);

    /**
     * Returns the stored secret decoded from Base64.
     */
    Observable<String> getStoredSecret();

    /**
     * Clears stored credentials.
     */
    Completable clearStoredCredentials();

    /**
     * Retrieves the raw response for the given argument.
     *
     * @return raw response body as text
     */
    Observable<String> fetchRawResponse(String scriptName);

    /**
     * Authenticates user using login API and returns LoginDataModel.
     */
    Observable<LoginDataModel> authenticateLogin(long userId, String password, String loginHash);

    /**
     * Saves the secret.
     *
     * @param plain Secret to store
     */
    Completable saveStoredSecret(String plain);

    /**
     * Clears the stored session.
     */
    Completable clearSession();

    /**
     * Clears the stored URLs and all settings data.
     */
    Completable clearAllStoredData();

    /**
     * Saves login data.
     *
     * @param data Login data to store
     */
    Completable saveLoginData(LoginDataModel data);

    /**
     * Returns the device query string.
     */
    Observable<String> getDeviceQueryString();

    /**
     * Retrieves login data from storage or assets.
     *
     * @param context Application context
     */
    Observable<LoginDataModel> getLoginData(Context context);

    /**
     * Saves the Base64-encoded login value and secret.
     */
    Completable saveCredentials(String param, String param1);

    /**
     * Fetches full operator info from API.
     *
     * @param operatorId Operator ID
     */
    Observable<OperatorInfoModel> fetchOperatorInfo(long operatorId);
}
