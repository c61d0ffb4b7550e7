// Stand-in for org.opensaml.lite.encryption.EncryptedKey (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption;

import org.opensaml.lite.common.SAMLObject;

/**
 * An encrypted (wrapped) key, with the list of data it encrypts.
 */
public interface EncryptedKey extends SAMLObject {

    EncryptedData getEncryptedObject();

    void setEncryptedObject(EncryptedData encryptedObject);

    ReferenceList getReferenceList();
}
