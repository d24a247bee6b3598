package com.galvadex.mpmpanel.models;

import java.util.List;

/**
 * Result of a login: whether it was accepted, the addresses the library and the licence screen
 * use, the city and the operator with its contacts.
 */
public class LoginDataModel {
    public boolean isLoggedIn;
    public String uploadUrl;
    public String licenseUrl;
    public String timeUrl;
    public String mpmCityId;
    public String cityName;
    public int teleFmCityId;
    public List<ContactModel> contacts;
    public OperatorModel operator;
}
