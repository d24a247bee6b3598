package com.galvadex.mpmpanel.models;

/**
 * The panel operator as the contacts screen shows it.
 */
public class OperatorModel {
    public String name;
    public String address;
    public String credentials;
    public String site;
}
