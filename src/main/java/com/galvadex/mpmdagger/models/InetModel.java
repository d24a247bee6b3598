package com.galvadex.mpmdagger.models;

/**
 * Network connectivity state: true while the active network is connected.
 */
public class InetModel {
    public boolean state;
}
