/*
 * Presenter contract for the license screen, adding accept and close actions.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;

public interface LicensePresenter extends Presenter<LicenseView> {

    void acceptLicense();

    void close();

}
