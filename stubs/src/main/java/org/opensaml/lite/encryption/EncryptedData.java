// Stand-in for org.opensaml.lite.encryption.EncryptedData (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption;

import java.io.Serializable;

import org.opensaml.lite.xml.signature.KeyInfo;

/**
 * Encrypted bytes with the algorithm that made them, the initialisation vector (if any), the
 * type of what was encrypted (for a key: the key's algorithm) and the KeyInfo telling how to get
 * the decryption key.
 */
public class EncryptedData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String encryptionMethod;
    private final byte[] cipherValue;
    private final byte[] iv;
    private final String type;
    private KeyInfo keyInfo;

    public EncryptedData(String encryptionMethod, byte[] cipherValue, byte[] iv, String type) {
        this.encryptionMethod = encryptionMethod;
        this.cipherValue = cipherValue;
        this.iv = iv;
        this.type = type;
    }

    public String getEncryptionMethod() {
        return encryptionMethod;
    }

    public byte[] getCipherValue() {
        return cipherValue;
    }

    public byte[] getIV() {
        return iv;
    }

    public String getType() {
        return type;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }
}
