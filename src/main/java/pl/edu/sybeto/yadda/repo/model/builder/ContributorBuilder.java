/*
 * Assembles one Contributor through chained calls, each of which returns the builder and writes
 * straight into the single contributor created with it. build returns that same instance, so later
 * calls still change an already built contributor.
 */
package pl.edu.sybeto.yadda.repo.model.builder;

import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Contributor;

/**
 * Builds a contributor. First and last names are kept as the attributes "person.firstname" and
 * "person.surname".
 */
public class ContributorBuilder {

    public static final String ATTR_FIRSTNAME = "person.firstname";
    public static final String ATTR_SURNAME = "person.surname";

    private Contributor contributor = new Contributor();

    public ContributorBuilder setRole(String role) {
        contributor.setRole(role);
        return this;
    }

    public ContributorBuilder setTitle(String title) {
        contributor.setTitle(title);
        return this;
    }

    public ContributorBuilder setIndex(String index) {
        contributor.setIndex(index);
        return this;
    }

    /**
     * The name goes into the attribute set instead of a field, so each call adds an attribute
     * rather than replacing an earlier first name.
     */
    public ContributorBuilder setFirstName(String firstName) {
        return addAttribute(ATTR_FIRSTNAME, firstName);
    }

    public ContributorBuilder setLastName(String lastName) {
        return addAttribute(ATTR_SURNAME, lastName);
    }

    public ContributorBuilder addAttribute(String key, String value) {
        return addAttribute(new Attribute(key, value));
    }

    public ContributorBuilder addAttribute(Attribute attribute) {
        contributor.getAttributeSet().add(attribute);
        return this;
    }

    public Contributor build() {
        return contributor;
    }
}
