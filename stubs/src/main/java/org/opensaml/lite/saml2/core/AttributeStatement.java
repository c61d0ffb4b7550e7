// Stand-in for org.opensaml.lite.saml2.core.AttributeStatement (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import java.util.List;

/**
 * A statement holding attributes.
 */
public interface AttributeStatement extends Statement {

    List<Attribute> getAttributes();

    void setAttributes(List<Attribute> attributes);
}
