// Stand-in for org.opensaml.lite.saml2.core.EncryptedElementType (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.EncryptedData;

/**
 * A SAML element carried in encrypted form.
 */
public interface EncryptedElementType extends SAMLObject {

    EncryptedData getEncryptedData();
}
