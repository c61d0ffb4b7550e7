package pl.edu.sybeto.yadda.aas.userdb;

/**
 * A group as kept in a user list: roles are comma separated.
 */
public class GroupDTO {

    private String name;
    private String domain;
    /**
     * All roles in one comma separated string; splitting it into names is left to the reader of
     * this DTO.
     */
    private String rolesCSV;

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
}
