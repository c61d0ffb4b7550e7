// Stand-in for org.opensaml.lite.encryption.ReferenceType (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption;

import java.io.Serializable;

/**
 * A reference to encrypted data.
 */
public interface ReferenceType extends Serializable {

    EncryptedData getReferencedObject();

    void setReferencedObject(EncryptedData referencedObject);
}
