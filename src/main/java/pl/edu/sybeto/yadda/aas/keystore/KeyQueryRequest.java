package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Asks a key store for the key of a name.
 */
public class KeyQueryRequest {

    /**
     * Stored as given. The constructor does not reject a null or empty name.
     */
    private final String keyName;

    public KeyQueryRequest(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
