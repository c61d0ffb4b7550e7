package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Store of keys of other parties, queried by key name.
 *
 * @param <T> credential type
 */
public interface IKeyStore<T> {

    /**
     * A key not found comes back as a null credential, and a store that cannot answer throws
     * KeyStoreException.
     */
    KeyQueryResponse<T> queryKeys(KeyQueryRequest request) throws KeyStoreException;
}
