// Stand-in for org.opensaml.lite.xml.signature.X509Data (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * X509 data of a KeyInfo.
 */
public class X509Data implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<X509Certificate> x509Certificates = new ArrayList<X509Certificate>();

    public List<X509Certificate> getX509Certificates() {
        return x509Certificates;
    }
}
