package com.galvadex.mpmpanel.app.bus;

import com.galvadex.mpmpanel.models.LoginDataModel;

import java.util.HashMap;

/**
 * Events sent over the greenrobot EventBus between the application, screens and presenters.
 */
public class BusEvents {

    /**
     * The measurement library has finished initialising.
     */
    public static class LibraryInitialised {
    }

    /**
     * The panelist asked to unregister; the registration is restarted and stored data cleared.
     */
    public static class RegistrationRequestedEvent {
    }

    /**
     * The measurement library's service is bound.
     */
    public static class ServiceBoundEvent {
    }

    /**
     * A login was accepted; posted sticky for the licence screen.
     */
    public static class LoginSuccessEvent {
        public final String householdId;
        public final String login;
        public final LoginDataModel loginData;

        public LoginSuccessEvent(String householdId, String login, LoginDataModel loginData) {
            this.householdId = householdId;
            this.login = login;
            this.loginData = loginData;
        }
    }

    /**
     * A web page to show: its title, its address and the tokens to fill in it.
     */
    public static class HtmlContentRequestEvent {
        public final String title;
        public final String url;
        public final HashMap<String, String> tokens;

        public HtmlContentRequestEvent(String title, String url, HashMap<String, String> tokens) {
            this.title = title;
            this.url = url;
            this.tokens = tokens;
        }
    }

    /**
     * The measurement library started uploading its files.
     */
    public static class UploadStartedEvent {
    }

    /**
     * The upload ended: error is 0 on success, otherwise the library's UPLOAD_ERROR_ reason.
     */
    public static class UploadFinishedEvent {
        public final int error;

        public UploadFinishedEvent(int error) {
            this.error = error;
        }
    }

    /**
     * The number of files waiting for upload changed.
     */
    public static class FilesCountChangedEvent {
        public final int count;

        public FilesCountChangedEvent(int count) {
            this.count = count;
        }
    }

    /**
     * An app report started (inProgress true) or ended.
     */
    public static class AppReportEvent {
        public final boolean inProgress;

        public AppReportEvent(boolean inProgress) {
            this.inProgress = inProgress;
        }
    }
}
