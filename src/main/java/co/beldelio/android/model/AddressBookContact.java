/*
 * A single row type for the invite list, with three constructors for its three kinds. A Loci user
 * row copies the name and phone number from the user, an address book row holds the raw strings,
 * and a separator row holds neither.
 */
package co.beldelio.android.model;

import co.beldelio.android.sdk.LociUser;

/**
 * One row of the invite list: a Loci user, the separator between the Loci users and the address
 * book, or an address book contact with a name and a number.
 */
public class AddressBookContact {

    private final String name;
    private final String number;
    private final LociUser lociUser;
    private final boolean separator;

    public AddressBookContact(String name, String number) {
        this.name = name;
        this.number = number;
        this.lociUser = null;
        this.separator = false;
    }

    /**
     * The user must not be null; the name and number are copied once, so later changes to the user
     * do not show up here.
     */
    public AddressBookContact(LociUser lociUser) {
        this.name = lociUser.getFullName();
        this.number = lociUser.getPhoneNumber();
        this.lociUser = lociUser;
        this.separator = false;
    }

    /**
     * Passing false gives an empty row that is neither a contact nor a separator, with a null name
     * and number.
     */
    public AddressBookContact(boolean separator) {
        this.name = null;
        this.number = null;
        this.lociUser = null;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Null for contacts and the separator.
     */
    public LociUser getLociUser() {
        return lociUser;
    }

    public boolean isSeparator() {
        return separator;
    }
}
