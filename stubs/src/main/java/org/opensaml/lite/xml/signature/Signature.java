// Stand-in for org.opensaml.lite.xml.signature.Signature (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;

/**
 * The signature of a signable SAML object: the signature value, checked by the service's
 * security facade.
 */
public class Signature implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] signatureValue;

    public byte[] getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(byte[] signatureValue) {
        this.signatureValue = signatureValue;
    }
}
