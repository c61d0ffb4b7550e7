// Stand-in for org.opensaml.lite.security.TrustLevel (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security;

/**
 * How far a signature's signer is trusted; policies name a level by its constant name.
 */
public enum TrustLevel {
    LOW, MEDIUM, HIGH
}
