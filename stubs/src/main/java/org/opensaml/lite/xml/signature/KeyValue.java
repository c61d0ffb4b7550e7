// Stand-in for org.opensaml.lite.xml.signature.KeyValue (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;

/**
 * A key value of a KeyInfo.
 */
public class KeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RSAKeyValue rsaKeyValue;

    public KeyValue(RSAKeyValue rsaKeyValue) {
        this.rsaKeyValue = rsaKeyValue;
    }

    public RSAKeyValue getRSAKeyValue() {
        return rsaKeyValue;
    }
}
