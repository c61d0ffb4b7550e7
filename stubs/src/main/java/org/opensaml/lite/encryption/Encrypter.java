// Stand-in for org.opensaml.lite.encryption.Encrypter (opensaml-lite, served by no registry): only what this project calls.
// Real encryption through javax.crypto.
package org.opensaml.lite.encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.opensaml.lite.encryption.exc.EncryptionException;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.xml.signature.KeyInfo;

/**
 * Encrypts SAML objects and keys with the key of the given credential. The algorithm is a JCA
 * name: a secret key is used in CBC mode with a random IV, an RSA key with OAEP padding.
 */
public class Encrypter {

    private final String algorithm;
    private final Credential credential;
    private final KeyInfo keyInfo;

    /**
     * @param algorithm JCA algorithm name, e.g. AES or RSA
     * @param credential holds the encryption key
     * @param keyInfo KeyInfo put into each EncryptedData made, may be null
     */
    public Encrypter(String algorithm, Credential credential, KeyInfo keyInfo) {
        this.algorithm = algorithm;
        this.credential = credential;
        this.keyInfo = keyInfo;
    }

    /** Encrypts the assertion. */
    public EncryptedAssertion encrypt(Assertion assertion) throws EncryptionException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(assertion);
        } catch (IOException e) {
            throw new EncryptionException("Cannot serialize assertion " + assertion.getID(), e);
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation(algorithm, credential.getKey()));
            cipher.init(Cipher.ENCRYPT_MODE, credential.getKey());
            EncryptedData data = new EncryptedData(algorithm, cipher.doFinal(bytes.toByteArray()), cipher.getIV(), "Assertion");
            data.setKeyInfo(keyInfo);
            return new EncryptedAssertion(data);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Cannot encrypt assertion " + assertion.getID(), e);
        }
    }

    /** Wraps the key; the result's type is the wrapped key's algorithm. */
    public EncryptedData encryptKeyData(Key key) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance(transformation(algorithm, credential.getKey()));
            cipher.init(Cipher.WRAP_MODE, credential.getKey());
            EncryptedData data = new EncryptedData(algorithm, cipher.wrap(key), cipher.getIV(), key.getAlgorithm());
            data.setKeyInfo(keyInfo);
            return data;
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Cannot encrypt " + key.getAlgorithm() + " key", e);
        }
    }

    /** JCA transformation for an algorithm and the key used with it. */
    static String transformation(String algorithm, Key key) {
        if (key instanceof SecretKey) {
            return algorithm + "/CBC/PKCS5Padding";
        } else if ("RSA".equals(algorithm)) {
            return "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
        }
        return algorithm;
    }
}
