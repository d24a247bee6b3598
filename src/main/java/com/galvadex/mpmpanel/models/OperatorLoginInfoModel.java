package com.galvadex.mpmpanel.models;

/**
 * The panelist as the operator knows them: names, city, and the amounts and quarterly bonuses that
 * fill the bonuses page.
 */
public class OperatorLoginInfoModel {
    public String firstName;
    public String middleName;
    public String cityName;
    public int amount50;
    public int amount100;
    public int bonusQ1;
    public int bonusQ2;
    public int bonusQ3;
    public int bonusQ4;
}
