// Stand-in for org.opensaml.lite.xml.signature.impl.KeyInfoImpl (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.xml.signature.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.encryption.EncryptedKey;
import org.opensaml.lite.xml.signature.KeyInfo;
import org.opensaml.lite.xml.signature.KeyName;
import org.opensaml.lite.xml.signature.KeyValue;
import org.opensaml.lite.xml.signature.X509Data;

/**
 * Plain KeyInfo with modifiable lists.
 */
public class KeyInfoImpl implements KeyInfo {

    private static final long serialVersionUID = 1L;

    private final List<EncryptedKey> encryptedKeys = new ArrayList<EncryptedKey>();
    private final List<X509Data> x509Datas = new ArrayList<X509Data>();
    private final List<KeyValue> keyValues = new ArrayList<KeyValue>();
    private final List<KeyName> keyNames = new ArrayList<KeyName>();

    @Override
    public List<EncryptedKey> getEncryptedKeys() {
        return encryptedKeys;
    }

    @Override
    public List<X509Data> getX509Datas() {
        return x509Datas;
    }

    @Override
    public List<KeyValue> getKeyValues() {
        return keyValues;
    }

    @Override
    public List<KeyName> getKeyNames() {
        return keyNames;
    }
}
