// Stand-in for org.opensaml.lite.xml.signature.X509Certificate (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;

/**
 * A certificate in a KeyInfo: the Base64 of its DER encoding.
 */
public class X509Certificate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public X509Certificate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
