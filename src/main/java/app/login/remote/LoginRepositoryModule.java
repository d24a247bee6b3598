/*
 * Creates the login repository by passing its seven dependencies unchanged, in constructor order,
 * to a new LoginRepositoryImpl, so every call returns a fresh instance. LoginRepositoryFactory
 * calls this on each get() and rejects a null result.
 */
package app.login.remote;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.mappers.ResponseModelMapper;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper;

import app.injection.RsaEncryptor;

public class LoginRepositoryModule {
    public LoginRepository createRepository(
        MPMApiWrapper mpmApiWrapper,
        OperatorApiWrapper operatorApiWrapper,
        ResponseModelMapper mapper,
        AppSettings settings,
        MpmPreferencesAccessor tokenStore,
        RsaEncryptor signer,
        AppConfig config) {

        return new LoginRepositoryImpl(
            mpmApiWrapper,
            operatorApiWrapper,
            mapper,
            settings,
            tokenStore,
            signer,
            config
        );
    }
}
