package app.injection;

/**
 * The app's listener for the measurement library's service events.
 */
public interface ServiceEventHandlerProvider {

    /**
     * Hands the library the app's context and this listener; the library starts at once when its
     * permissions are granted.
     */
    void attachToLibrary();
}
