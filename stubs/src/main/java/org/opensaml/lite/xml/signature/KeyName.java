// Stand-in for org.opensaml.lite.xml.signature.KeyName (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;

/**
 * The name of a key, resolved through a key store.
 */
public class KeyName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public KeyName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
