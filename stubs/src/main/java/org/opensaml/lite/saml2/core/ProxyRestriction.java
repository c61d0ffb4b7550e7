// Stand-in for org.opensaml.lite.saml2.core.ProxyRestriction (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.common.SAMLObject;

/**
 * The proxy restriction condition: how many times the assertion may still be passed on.
 */
public class ProxyRestriction implements SAMLObject {

    private static final long serialVersionUID = 1L;

    private Integer proxyCount;

    public Integer getProxyCount() {
        return proxyCount;
    }

    public void setProxyCount(Integer proxyCount) {
        this.proxyCount = proxyCount;
    }
}
