package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An institution (publisher, library, ...): its id, names, addresses and contacts.
 */
public class Institution extends ExtIdObject {

    private List<Address> addresses = new ArrayList<Address>();

    /** Contacts as type/value pairs, e.g. "email". */
    private List<Attribute> contacts = new ArrayList<Attribute>();

    public List<Address> getAddresses() {
        // This is the list itself, so changes made through it change the institution.
        return addresses;
    }

    public void addAddress(Address address) {
        addresses.add(address);
    }

    /**
     * @return contacts; the key of each is the contact type, e.g. "email", "phone"
     */
    public List<Attribute> getContacts() {
        return contacts;
    }

    public void addContact(String type, String value) {
        // Every call adds a contact, so the same type may appear several times, e.g. two "email"
        // contacts.
        contacts.add(new Attribute(type, value));
    }
}
