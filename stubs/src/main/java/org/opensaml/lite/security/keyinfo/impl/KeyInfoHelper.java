// Stand-in for org.opensaml.lite.security.keyinfo.impl.KeyInfoHelper (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security.keyinfo.impl;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.opensaml.lite.xml.signature.RSAKeyValue;
import org.opensaml.lite.xml.signature.X509Certificate;

/**
 * Builds Java keys and certificates from KeyInfo content.
 */
public final class KeyInfoHelper {

    private KeyInfoHelper() {
    }

    /** Decodes the Base64 DER certificate. */
    public static java.security.cert.X509Certificate getCertificate(X509Certificate xmlCertificate) throws CertificateException {
        byte[] der;
        try {
            der = Base64.getMimeDecoder().decode(xmlCertificate.getValue());
        } catch (IllegalArgumentException e) {
            throw new CertificateException("certificate value is not Base64", e);
        }
        return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** Builds the RSA public key from its modulus and exponent. */
    public static PublicKey getRSAKey(RSAKeyValue rsaKeyValue) throws KeyException {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(rsaKeyValue.getModulus(), rsaKeyValue.getExponent()));
        } catch (GeneralSecurityException e) {
            throw new KeyException("cannot build RSA public key", e);
        }
    }
}
