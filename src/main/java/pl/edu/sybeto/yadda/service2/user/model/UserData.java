/*
 * Serializable bundle of a User, the names of the groups it belongs to directly and its
 * credentials. Group names compare by domain and name, so the set holds each group once.
 */
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;

/**
 * A user with the groups it belongs to directly and its credentials.
 */
public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;
    private Set<GroupName> directGroups;
    /**
     * A list, so one user can hold several credentials at once; like the other fields, it is null
     * until set.
     */
    private List<Credential> credentials;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Set<GroupName> getDirectGroups() {
        return directGroups;
    }

    public void setDirectGroups(Set<GroupName> directGroups) {
        this.directGroups = directGroups;
    }

    public List<Credential> getCredentials() {
        return credentials;
    }

    public void setCredentials(List<Credential> credentials) {
        this.credentials = credentials;
    }
}
