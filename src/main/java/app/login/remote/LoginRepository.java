package app.login.remote;

import android.content.Context;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import d.a.a.b.b_2;
import d.a.a.b.j;

/**
 * Repository for authentication, session, secrets and operator info.
 */
public interface LoginRepository {

    /**
     * Saves operator login info.
     *
     * @param data Operator login info
     */
    b_2 saveOperatorLogin(OperatorLoginInfoModel data);

    /**
     * Returns stored operator login info.
     */
    j<OperatorLoginInfoModel> getSavedOperatorLogin();

    /**
     * Returns the stored login value decoded from Base64.
     */
    j<String> getStoredAuthToken();

    /**
     * Fetches operator login info by operator code.
     *
     * @param operatorCode Operator code
     */
    j<OperatorLoginInfoModel> fetchOperatorLoginInfo(String operatorCode);

    /**
     * Returns the stored secret decoded from Base64.
     */
    j<String> getStoredSecret();

    /**
     * Clears stored credentials.
     */
    b_2 clearStoredCredentials();

    /**
     * Retrieves the raw response for the given argument.
     *
     * @return raw response body as text
     */
    j<String> fetchRawResponse(String scriptName);

    /**
     * Authenticates user using login API and returns LoginDataModel.
     */
    j<LoginDataModel> authenticateLogin(long userId, String password, String loginHash);

    /**
     * Saves the secret.
     *
     * @param plain Secret to store
     */
    b_2 saveStoredSecret(String plain);

    /**
     * Clears the stored session.
     */
    b_2 clearSession();

    /**
     * Clears the stored URLs and all settings data.
     */
    b_2 clearAllStoredData();

    /**
     * Saves login data.
     *
     * @param data Login data to store
     */
    b_2 saveLoginData(LoginDataModel data);

    /**
     * Returns the device query string.
     */
    j<String> getDeviceQueryString();

    /**
     * Retrieves login data from storage or assets.
     *
     * @param context Application context
     */
    j<LoginDataModel> getLoginData(Context context);

    /**
     * Saves the Base64-encoded login value and secret.
     */
    b_2 saveCredentials(String param, String param1);

    /**
     * Fetches full operator info from API.
     *
     * @param operatorId Operator ID
     */
    j<OperatorInfoModel> fetchOperatorInfo(long operatorId);
}
