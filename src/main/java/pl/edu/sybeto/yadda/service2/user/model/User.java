/*
 * Serializable bean for a library user: an internal id or a set of external identifiers, its
 * domain, role and flag sets, and string attributes by name. Every field starts null, and each
 * setter stores the reference it is given, so the sets and the map passed in stay shared with the
 * caller.
 */
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A user of the library: internal id or external identifiers, domain, roles, flags (e.g. ACTIVE)
 * and attributes (e.g. email).
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Set<String> identifiers;
    private String domain;
    private Set<String> roles;
    private Set<String> flags;
    /**
     * Attribute values keyed by name, such as an email entry; null rather than an empty map until
     * set.
     */
    private Map<String, String> attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<String> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(Set<String> identifiers) {
        this.identifiers = identifiers;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getFlags() {
        return flags;
    }

    public void setFlags(Set<String> flags) {
        this.flags = flags;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
