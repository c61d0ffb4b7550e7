// Stand-in for org.opensaml.lite.saml2.core.Conditions (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SAMLObject;

/**
 * Validity conditions of an assertion.
 */
public interface Conditions extends SAMLObject {

    DateTime getNotBefore();

    void setNotBefore(DateTime notBefore);

    DateTime getNotOnOrAfter();

    void setNotOnOrAfter(DateTime notOnOrAfter);

    ProxyRestriction getProxyRestriction();

    void setProxyRestriction(ProxyRestriction proxyRestriction);
}
