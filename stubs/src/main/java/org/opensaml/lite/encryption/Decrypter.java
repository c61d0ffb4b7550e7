// Stand-in for org.opensaml.lite.encryption.Decrypter (opensaml-lite, served by no registry): only what this project calls.
// Real decryption through javax.crypto.
package org.opensaml.lite.encryption;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.opensaml.lite.encryption.exc.DecryptionException;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.Credential;

/**
 * Decrypts keys wrapped for this party, with the private key of its key encryption credential,
 * and encrypted assertions whose KeyInfo holds such a key.
 */
public class Decrypter {

    /** key type: symmetric key */
    public static final int SECRET_KEY = 1;
    /** key type: public key */
    public static final int PUBLIC_KEY = 2;
    /** key type: private key */
    public static final int PRIVATE_KEY = 3;

    private final Credential keyEncryptionCredential;

    public Decrypter(Credential keyEncryptionCredential) {
        this.keyEncryptionCredential = keyEncryptionCredential;
    }

    /**
     * @param encryptedKey the wrapped key
     * @param keyType {@link #SECRET_KEY}, {@link #PUBLIC_KEY} or {@link #PRIVATE_KEY}
     */
    public Key decryptKey(EncryptedKey encryptedKey, int keyType) throws DecryptionException {
        int cipherKeyType;
        switch (keyType) {
            case SECRET_KEY: cipherKeyType = Cipher.SECRET_KEY; break;
            case PUBLIC_KEY: cipherKeyType = Cipher.PUBLIC_KEY; break;
            case PRIVATE_KEY: cipherKeyType = Cipher.PRIVATE_KEY; break;
            default: throw new DecryptionException("unknown key type: " + keyType);
        }
        EncryptedData data = encryptedKey.getEncryptedObject();
        if (data == null) {
            throw new DecryptionException("EncryptedKey holds no encrypted data");
        }
        try {
            Cipher cipher = Cipher.getInstance(Encrypter.transformation(data.getEncryptionMethod(), keyEncryptionCredential.getKey()));
            cipher.init(Cipher.UNWRAP_MODE, keyEncryptionCredential.getKey());
            return cipher.unwrap(data.getCipherValue(), data.getType(), cipherKeyType);
        } catch (GeneralSecurityException e) {
            throw new DecryptionException("Cannot decrypt key", e);
        }
    }

    /** Decrypts an assertion with the first EncryptedKey of its EncryptedData's KeyInfo. */
    public Assertion decrypt(EncryptedAssertion encryptedAssertion) throws DecryptionException {
        EncryptedData data = encryptedAssertion.getEncryptedData();
        if (data.getKeyInfo() == null || data.getKeyInfo().getEncryptedKeys().isEmpty()) {
            throw new DecryptionException("No EncryptedKey in the KeyInfo of the EncryptedData");
        }
        Key key = decryptKey(data.getKeyInfo().getEncryptedKeys().get(0), SECRET_KEY);
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance(Encrypter.transformation(data.getEncryptionMethod(), key));
            if (data.getIV() != null) {
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data.getIV()));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }
            plain = cipher.doFinal(data.getCipherValue());
        } catch (GeneralSecurityException e) {
            throw new DecryptionException("Cannot decrypt assertion", e);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
            return (Assertion) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new DecryptionException("Decrypted data is not an assertion", e);
        }
    }
}
