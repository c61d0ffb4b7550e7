// Stand-in for org.opensaml.lite.saml2.core.impl.AttributeStatementImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;

/**
 * Plain attribute statement.
 */
public class AttributeStatementImpl implements AttributeStatement {

    private static final long serialVersionUID = 1L;

    private List<Attribute> attributes = new ArrayList<Attribute>();

    @Override
    public List<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }
}
