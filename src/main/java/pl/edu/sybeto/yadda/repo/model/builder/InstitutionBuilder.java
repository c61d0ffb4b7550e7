package pl.edu.sybeto.yadda.repo.model.builder;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.repo.model.Address;
import pl.edu.sybeto.yadda.repo.model.Institution;

/**
 * Fills an institution. Blank addresses and contacts are not added.
 */
public class InstitutionBuilder {

    /**
     * The builder fills the given institution in place, and build returns that same object, so
     * every call here changes it directly.
     */
    private Institution institution;

    public InstitutionBuilder(Institution institution) {
        this.institution = institution;
    }

    /**
     * Adds an address given as one text plus its parts, each of which may be null.
     */
    public InstitutionBuilder addAddress(String text, String country, String city, String street, String post,
            String postCode) {
        // The address is skipped only when Utils.emptyStrings reports all six parts as empty. A
        // single non-empty part is enough to add it.
        if (!Utils.emptyStrings(new String[] { text, country, city, street, post, postCode })) {
            institution.addAddress(new Address(text, country, city, street, post, postCode));
        }
        return this;
    }

    /**
     * Adds a contact, e.g. ("email", "x@y.pl"), ("addressWWW", url) or ("phone", number).
     */
    public InstitutionBuilder addContact(String type, String value) {
        // A contact is skipped when its value is blank. The type is passed on unchecked.
        if (!Utils.blankStr(value)) {
            institution.addContact(type, value);
        }
        return this;
    }

    /**
     * Adds a name; the first name added becomes the default one.
     */
    public InstitutionBuilder addName(String text, String lang) {
        institution.getDescriptable().addName(text, lang);
        // The default is set only while none exists, so later names never replace the first one.
        if (institution.getDescriptable().getDefaultName() == null) {
            institution.getDescriptable().setDefaultName(text, lang);
        }
        return this;
    }

    public Institution build() {
        return institution;
    }
}
