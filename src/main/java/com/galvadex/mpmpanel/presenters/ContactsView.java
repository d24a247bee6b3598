package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;

/**
 * Contacts screen contract: operator block, first contact and the data for the question mail.
 */
public interface ContactsView {

    /**
     * operator and contact are null when no login data could be read.
     */
    void displayContacts(OperatorModel operator, ContactModel contact, String login, String householdId, String cityName, Long deviceId);
}
