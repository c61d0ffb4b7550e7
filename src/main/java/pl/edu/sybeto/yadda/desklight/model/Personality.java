/*
 * Adds the address and contact lists shared by Person and Institution on top of Identified. Both
 * lists start empty and their setters turn null into a fresh empty list, so the getters never
 * return null. A given list is stored as is, not copied.
 */
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A person or an institution: an identified record with addresses and contacts.
 */
public abstract class Personality extends Identified {

    private List<Address> addresses = new ArrayList<Address>();

    private List<AttributedString> contacts = new ArrayList<AttributedString>();

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses == null ? new ArrayList<Address>() : addresses;
    }

    public List<AttributedString> getContacts() {
        return contacts;
    }

    public void setContacts(List<AttributedString> contacts) {
        this.contacts = contacts == null ? new ArrayList<AttributedString>() : contacts;
    }
}
