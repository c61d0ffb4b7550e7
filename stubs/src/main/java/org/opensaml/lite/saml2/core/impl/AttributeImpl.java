// Stand-in for org.opensaml.lite.saml2.core.impl.AttributeImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.saml2.core.Attribute;

/**
 * Plain attribute.
 */
public class AttributeImpl implements Attribute {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<Serializable> attributeValues = new ArrayList<Serializable>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<Serializable> getAttributeValues() {
        return attributeValues;
    }

    @Override
    public void setAttributeValues(List<Serializable> attributeValues) {
        this.attributeValues = attributeValues;
    }
}
