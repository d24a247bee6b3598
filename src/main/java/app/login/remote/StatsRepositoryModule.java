/*
 * Creates a new StatsRepositoryImpl on every call from six dependencies, passed in constructor
 * order. StatsRepositoryFactory calls this from get() and rejects a null result.
 */
package app.login.remote;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.mappers.StatEntryMapper;
import com.galvadex.net.mpm.MPMApiWrapper;

import app.injection.RsaEncryptor;

public class StatsRepositoryModule {
    public StatsRepository createRepository (
            MPMApiWrapper mpmApiWrapper,
            StatEntryMapper statsMapper,
            AppSettings settings,
            MpmPreferencesAccessor tokenStore,
            RsaEncryptor signer,
            AppConfig config
    ) {
        return new StatsRepositoryImpl(mpmApiWrapper,
                statsMapper,
                settings,
                tokenStore,
                signer,
                config
        );
    }
}
