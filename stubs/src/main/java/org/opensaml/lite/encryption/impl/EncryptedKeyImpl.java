// Stand-in for org.opensaml.lite.encryption.impl.EncryptedKeyImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption.impl;

import org.opensaml.lite.encryption.EncryptedData;
import org.opensaml.lite.encryption.EncryptedKey;
import org.opensaml.lite.encryption.ReferenceList;

/**
 * Plain encrypted key.
 */
public class EncryptedKeyImpl implements EncryptedKey {

    private static final long serialVersionUID = 1L;

    private EncryptedData encryptedObject;
    private final ReferenceList referenceList = new ReferenceList();

    @Override
    public EncryptedData getEncryptedObject() {
        return encryptedObject;
    }

    @Override
    public void setEncryptedObject(EncryptedData encryptedObject) {
        this.encryptedObject = encryptedObject;
    }

    @Override
    public ReferenceList getReferenceList() {
        return referenceList;
    }
}
