// Stand-in for org.opensaml.lite.xml.signature.RSAKeyValue (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * An RSA public key given by modulus and exponent.
 */
public class RSAKeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BigInteger modulus;
    private final BigInteger exponent;

    public RSAKeyValue(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getExponent() {
        return exponent;
    }
}
