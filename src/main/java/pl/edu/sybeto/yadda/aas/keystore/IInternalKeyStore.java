package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Store of this service's own keys.
 *
 * @param <T> credential type
 */
public interface IInternalKeyStore<T> {

    /** @return the credential this service signs with */
    T getInternalSigningCredential();
}
