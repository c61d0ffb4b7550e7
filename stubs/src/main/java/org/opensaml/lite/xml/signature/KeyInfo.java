// Stand-in for org.opensaml.lite.xml.signature.KeyInfo (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature;

import java.util.List;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.EncryptedKey;

/**
 * Information on the key to use: encrypted keys, certificates, key values, key names.
 */
public interface KeyInfo extends SAMLObject {

    List<EncryptedKey> getEncryptedKeys();

    List<X509Data> getX509Datas();

    List<KeyValue> getKeyValues();

    List<KeyName> getKeyNames();
}
