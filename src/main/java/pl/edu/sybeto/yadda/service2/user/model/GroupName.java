/*
 * Immutable value that names a group by domain and name; equality and hashing use both parts, so
 * it can key sets such as a user's direct groups.
 */
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;

/**
 * Name of a group within a domain (the domain may be null).
 */
public class GroupName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String domain;
    private final String name;

    public GroupName(String domain, String name) {
        this.domain = domain;
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupName)) {
            return false;
        }
        GroupName other = (GroupName) obj;
        // Either part may be null: two nulls match, but a null never matches a non-null value.
        return (domain == null ? other.domain == null : domain.equals(other.domain))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // A null part counts as 0; e.g. a null domain with name "a" hashes to 0 * 31 + 97 = 97.
        return (domain == null ? 0 : domain.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        // A null domain prints as "null", e.g. "null/editors".
        return domain + "/" + name;
    }
}
