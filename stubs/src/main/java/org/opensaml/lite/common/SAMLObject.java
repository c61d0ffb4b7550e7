// Stand-in for org.opensaml.lite.common.SAMLObject (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.common;

import java.io.Serializable;

/**
 * Base type of every SAML object. Objects are serializable, which is also how the stand-in
 * {@link org.opensaml.lite.encryption.Encrypter} turns them into bytes.
 */
public interface SAMLObject extends Serializable {
}
