package com.galvadex.mpmpanel.models;

/**
 * Operator texts and contacts shown on the login screen.
 */
public class OperatorInfoModel {
    public String aboutProject;
    public String hhHelp;
    public String loginHelp;
    public String operatorAddress;
    public String operatorPhone;
    public String operatorEmail;
}
