// Stand-in for org.opensaml.lite.encryption.impl.DataReferenceImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption.impl;

import org.opensaml.lite.encryption.EncryptedData;
import org.opensaml.lite.encryption.ReferenceType;

/**
 * Reference to encrypted data.
 */
public class DataReferenceImpl implements ReferenceType {

    private static final long serialVersionUID = 1L;

    private EncryptedData referencedObject;

    @Override
    public EncryptedData getReferencedObject() {
        return referencedObject;
    }

    @Override
    public void setReferencedObject(EncryptedData referencedObject) {
        this.referencedObject = referencedObject;
    }
}
