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
    Observable<String> getStoredLogin();

    /**
     * Fetches operator login info by the panelist's login.
     *
     * @param login Panelist's login
     */
    Observable<OperatorLoginInfoModel> fetchOperatorLoginInfo(String login);

    /**
     * Returns the stored secret decoded from Base64.
     */
    Observable<String> getStoredSecret();

    /**
     * Clears stored credentials.
     */
    Completable clearStoredCredentials();

    /**
     * Retrieves the raw response from the given address.
     *
     * @return raw response body as text
     */
    Observable<String> fetchRawResponse(String url);

    /**
     * Authenticates user using login API and returns LoginDataModel.
     */
    Observable<LoginDataModel> authenticateLogin(long operatorId, String secret, String login);

    /**
     * Saves the secret.
     *
     * @param encodedSecret Base64-encoded secret to store
     */
    Completable saveStoredSecret(String encodedSecret);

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
    Completable saveCredentials(String secret, String login);

    /**
     * Fetches full operator info from API.
     *
     * @param operatorId Operator ID
     */
    Observable<OperatorInfoModel> fetchOperatorInfo(long operatorId);
}
