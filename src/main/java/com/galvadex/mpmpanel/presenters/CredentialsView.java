package com.galvadex.mpmpanel.presenters;

/**
 * About screen contract: the device id and the device name.
 */
public interface CredentialsView {

    void displayCredentials(long deviceId, String deviceName);
}
