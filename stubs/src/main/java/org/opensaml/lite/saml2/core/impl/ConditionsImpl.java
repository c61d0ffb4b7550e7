// Stand-in for org.opensaml.lite.saml2.core.impl.ConditionsImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Conditions;
import org.opensaml.lite.saml2.core.ProxyRestriction;

/**
 * Plain conditions.
 */
public class ConditionsImpl implements Conditions {

    private static final long serialVersionUID = 1L;

    private DateTime notBefore;
    private DateTime notOnOrAfter;
    private ProxyRestriction proxyRestriction;

    @Override
    public DateTime getNotBefore() {
        return notBefore;
    }

    @Override
    public void setNotBefore(DateTime notBefore) {
        this.notBefore = notBefore;
    }

    @Override
    public DateTime getNotOnOrAfter() {
        return notOnOrAfter;
    }

    @Override
    public void setNotOnOrAfter(DateTime notOnOrAfter) {
        this.notOnOrAfter = notOnOrAfter;
    }

    @Override
    public ProxyRestriction getProxyRestriction() {
        return proxyRestriction;
    }

    @Override
    public void setProxyRestriction(ProxyRestriction proxyRestriction) {
        this.proxyRestriction = proxyRestriction;
    }
}
