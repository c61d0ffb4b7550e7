// Stand-in for org.opensaml.lite.saml2.core.Issuer (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.common.SAMLObject;

/**
 * The issuer of an assertion.
 */
public class Issuer implements SAMLObject {

    private static final long serialVersionUID = 1L;

    private String value;

    public Issuer(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
