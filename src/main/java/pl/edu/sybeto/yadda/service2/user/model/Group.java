/*
 * Serializable user group that pairs its domain-qualified GroupName with the set of roles its
 * members get.
 */
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;
import java.util.Set;

/**
 * A group of users with the roles its members get.
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    private GroupName groupName;
    /**
     * Null until set; the setter keeps the given set itself, so later changes the caller makes to
     * it show here.
     */
    private Set<String> roles;

    public GroupName getGroupName() {
        return groupName;
    }

    public void setGroupName(GroupName groupName) {
        this.groupName = groupName;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }
}
