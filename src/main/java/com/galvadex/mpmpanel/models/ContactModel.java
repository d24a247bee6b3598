package com.galvadex.mpmpanel.models;

/**
 * One contact of the panel operator: phone number and e-mail address.
 */
public class ContactModel {
    public String phoneNumber;
    public String email;
}
