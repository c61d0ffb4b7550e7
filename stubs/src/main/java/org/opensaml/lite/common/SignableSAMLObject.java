// Stand-in for org.opensaml.lite.common.SignableSAMLObject (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.common;

import org.opensaml.lite.xml.signature.Signature;

/**
 * A SAML object that may carry a signature.
 */
public interface SignableSAMLObject extends SAMLObject {

    boolean isSigned();

    void setSigned(boolean signed);

    Signature getSignature();

    void setSignature(Signature signature);
}
