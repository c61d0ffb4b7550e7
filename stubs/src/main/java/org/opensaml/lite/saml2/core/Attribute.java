// Stand-in for org.opensaml.lite.saml2.core.Attribute (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import java.io.Serializable;
import java.util.List;

import org.opensaml.lite.common.SAMLObject;

/**
 * A named attribute with its values.
 */
public interface Attribute extends SAMLObject {

    String getName();

    void setName(String name);

    List<Serializable> getAttributeValues();

    void setAttributeValues(List<Serializable> attributeValues);
}
