package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Answer of a key store: the credential found, or null.
 *
 * @param <T> credential type
 */
public class KeyQueryResponse<T> {

    /**
     * Null when the store found no key, so callers must check it before use.
     */
    private final T credential;

    public KeyQueryResponse(T credential) {
        this.credential = credential;
    }

    public T getCredential() {
        return credential;
    }
}
