package pl.edu.sybeto.yadda.service2.user.credential;

import java.io.Serializable;

/**
 * A means by which a user authenticates, with its status.
 */
public abstract class Credential implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Status of a credential.
     */
    public enum STATUS {
        ACTIVE, INACTIVE
    }

    /**
     * Both fields start null: a new credential is neither ACTIVE nor INACTIVE until setStatus is
     * called.
     */
    private STATUS status;
    private String userId;

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
