// Stand-in for org.opensaml.lite.saml2.core.EncryptedAssertion (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.encryption.EncryptedData;

/**
 * An assertion in encrypted form.
 */
public class EncryptedAssertion implements EncryptedElementType {

    private static final long serialVersionUID = 1L;

    private final EncryptedData encryptedData;

    public EncryptedAssertion(EncryptedData encryptedData) {
        this.encryptedData = encryptedData;
    }

    @Override
    public EncryptedData getEncryptedData() {
        return encryptedData;
    }
}
