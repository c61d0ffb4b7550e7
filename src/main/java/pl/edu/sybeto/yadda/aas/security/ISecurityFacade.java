package pl.edu.sybeto.yadda.aas.security;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.xml.signature.Signature;

/**
 * Signature verification and decryption of SAML objects.
 *
 * @param <C> type of the criteria the signing credential must meet
 */
public interface ISecurityFacade<C> {

    /**
     * @return true if the signature is valid and made with a credential meeting the criteria
     */
    boolean verifySignature(Signature signature, C criteria) throws SecurityFacadeException;

    /**
     * @return the decrypted object
     */
    SAMLObject decrypt(EncryptedAssertion encryptedAssertion) throws SecurityFacadeException;
}
