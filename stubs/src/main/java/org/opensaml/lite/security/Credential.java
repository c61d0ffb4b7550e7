// Stand-in for org.opensaml.lite.security.Credential (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security;

import java.security.Key;
import java.security.PublicKey;

/**
 * A key of an entity.
 */
public interface Credential {

    String getEntityId();

    Key getKey();

    /** @return the key if it is a public key, else null */
    PublicKey getPublicKey();
}
