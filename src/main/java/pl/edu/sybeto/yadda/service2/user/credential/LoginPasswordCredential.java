/*
 * Credential whose secret is a password, held beside the status and user id it inherits from
 * Credential.
 */
package pl.edu.sybeto.yadda.service2.user.credential;

/**
 * Login with a password.
 */
public class LoginPasswordCredential extends Credential {

    private static final long serialVersionUID = 1L;

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
