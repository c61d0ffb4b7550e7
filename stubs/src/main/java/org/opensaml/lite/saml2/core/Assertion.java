// Stand-in for org.opensaml.lite.saml2.core.Assertion (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.saml2.core;

import java.util.List;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SignableSAMLObject;

/**
 * SAML 2 assertion.
 */
public interface Assertion extends SignableSAMLObject {

    String getID();

    void setID(String id);

    DateTime getIssueInstant();

    void setIssueInstant(DateTime issueInstant);

    Issuer getIssuer();

    void setIssuer(Issuer issuer);

    Conditions getConditions();

    void setConditions(Conditions conditions);

    /** @return all statements, modifiable */
    List<Statement> getStatements();

    /** @return the attribute statements among {@link #getStatements()} */
    List<AttributeStatement> getAttributeStatement();
}
