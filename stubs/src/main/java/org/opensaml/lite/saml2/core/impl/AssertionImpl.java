// Stand-in for org.opensaml.lite.saml2.core.impl.AssertionImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core.impl;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.AttributeStatement;
import org.opensaml.lite.saml2.core.Conditions;
import org.opensaml.lite.saml2.core.Issuer;
import org.opensaml.lite.saml2.core.Statement;
import org.opensaml.lite.xml.signature.Signature;

/**
 * Plain assertion.
 */
public class AssertionImpl implements Assertion {

    private static final long serialVersionUID = 1L;

    private String id;
    private DateTime issueInstant;
    private Issuer issuer;
    private Conditions conditions;
    private final List<Statement> statements = new ArrayList<Statement>();
    private boolean signed;
    private Signature signature;

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public DateTime getIssueInstant() {
        return issueInstant;
    }

    @Override
    public void setIssueInstant(DateTime issueInstant) {
        this.issueInstant = issueInstant;
    }

    @Override
    public Issuer getIssuer() {
        return issuer;
    }

    @Override
    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    @Override
    public Conditions getConditions() {
        return conditions;
    }

    @Override
    public void setConditions(Conditions conditions) {
        this.conditions = conditions;
    }

    @Override
    public List<Statement> getStatements() {
        return statements;
    }

    @Override
    public List<AttributeStatement> getAttributeStatement() {
        List<AttributeStatement> result = new ArrayList<AttributeStatement>();
        for (Statement statement : statements) {
            if (statement instanceof AttributeStatement) {
                result.add((AttributeStatement) statement);
            }
        }
        return result;
    }

    @Override
    public boolean isSigned() {
        return signed;
    }

    @Override
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    @Override
    public Signature getSignature() {
        return signature;
    }

    @Override
    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "Assertion[" + id + "]";
    }
}
