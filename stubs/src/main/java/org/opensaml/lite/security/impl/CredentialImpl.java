// Stand-in for org.opensaml.lite.security.impl.CredentialImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security.impl;

import java.security.Key;
import java.security.PublicKey;

import org.opensaml.lite.security.Credential;

/**
 * Credential holding one key.
 */
public class CredentialImpl implements Credential {

    private final String entityId;
    private final Key key;

    public CredentialImpl(String entityId, Key key) {
        this.entityId = entityId;
        this.key = key;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public PublicKey getPublicKey() {
        return key instanceof PublicKey ? (PublicKey) key : null;
    }
}
