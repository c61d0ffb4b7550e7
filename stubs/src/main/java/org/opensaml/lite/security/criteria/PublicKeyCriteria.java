// Stand-in for org.opensaml.lite.security.criteria.PublicKeyCriteria (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security.criteria;

import java.security.PublicKey;

/**
 * Criterion: the credential's public key.
 */
public class PublicKeyCriteria {

    private final PublicKey publicKey;

    public PublicKeyCriteria(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
