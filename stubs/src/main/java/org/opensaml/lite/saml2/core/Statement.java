// Stand-in for org.opensaml.lite.saml2.core.Statement (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.common.SAMLObject;

/**
 * A statement of an assertion.
 */
public interface Statement extends SAMLObject {
}
