/*
 * Mutable bean holding one user-list record as flat strings. The multi-valued fields stay
 * comma-separated text, and nothing here splits or checks them. Each getter returns exactly what
 * the matching setter stored.
 */
package pl.edu.sybeto.yadda.aas.userdb;

/**
 * A user as kept in a user list: lists of roles, flags, key=value attributes and groups are
 * comma separated.
 */
public class UserDTO {

    private String name;
    private String domain;
    private String rolesCSV;
    private String flagsCSV;
    private String attrsCSV;
    private String email;
    private String groupsCSV;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getRolesCSV() {
        return rolesCSV;
    }

    public void setRolesCSV(String rolesCSV) {
        this.rolesCSV = rolesCSV;
    }

    public String getFlagsCSV() {
        return flagsCSV;
    }

    public void setFlagsCSV(String flagsCSV) {
        this.flagsCSV = flagsCSV;
    }

    public String getAttrsCSV() {
        return attrsCSV;
    }

    /**
     * Holds entries of the form key=value joined by commas, e.g. "lang=en,theme=dark"; the text is
     * stored as given, without parsing.
     */
    public void setAttrsCSV(String attrsCSV) {
        this.attrsCSV = attrsCSV;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupsCSV() {
        return groupsCSV;
    }

    public void setGroupsCSV(String groupsCSV) {
        this.groupsCSV = groupsCSV;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
