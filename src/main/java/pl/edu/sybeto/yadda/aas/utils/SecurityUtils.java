package pl.edu.sybeto.yadda.aas.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Cryptographic helpers.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * @param algorithm JCA name of a symmetric algorithm, e.g. AES
     * @param keySize key size in bits
     * @return a new random key
     */
    public static SecretKey generateSecretKey(String algorithm, int keySize) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when no installed provider supports the name.
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // Throws the unchecked InvalidParameterException when the algorithm does not support this
        // size.
        generator.init(keySize);
        return generator.generateKey();
    }
}
