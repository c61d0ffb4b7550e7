/*
 * Tests the encrypter module, which turns the fixed assertion "a" (window -10..+50 minutes, count
 * 2) into an EncryptedAssertion for a key the client supplies as a KeyInfo source. Two class-level
 * 2048-bit RSA key pairs play the client and the service; the decrypter and key store the module
 * uses are set per test. maintain() builds a request from the assertion, the given sources and
 * properties and returns the module's object. The round-trip tests open that object with the
 * client's private key and compare it with the original assertion.
 */
package pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.assertion;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.Decrypter;
import org.opensaml.lite.encryption.EncryptedData;
import org.opensaml.lite.encryption.EncryptedKey;
import org.opensaml.lite.encryption.Encrypter;
import org.opensaml.lite.encryption.impl.EncryptedKeyImpl;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.impl.CredentialImpl;
import org.opensaml.lite.xml.signature.KeyInfo;
import org.opensaml.lite.xml.signature.KeyName;
import org.opensaml.lite.xml.signature.KeyValue;
import org.opensaml.lite.xml.signature.RSAKeyValue;
import org.opensaml.lite.xml.signature.impl.KeyInfoImpl;

import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.InternalObligationAnalyzerException;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.ObligationAnalyzerModuleRequest;
import pl.edu.sybeto.yadda.aas.refresher.impl.AttributeStatementBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.utils.SecurityUtils;

public class EncrypterObligationAnalyzerModuleTest {

    private static KeyPair client;
    private static KeyPair service;

    private final EncrypterObligationAnalyzerModule module = new EncrypterObligationAnalyzerModule();
    private final Assertion assertion = assertion("a", -10, 50, 2);

    @BeforeClass
    public static void keys() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit modulus gives 256-byte RSA blocks, the same size as the blob in
        // garbledKeyFromClientFails.
        rsa.initialize(2048);
        client = rsa.generateKeyPair();
        service = rsa.generateKeyPair();
    }

    private SAMLObject maintain(Map<String, String> props, SAMLObject... sources) throws InternalObligationAnalyzerException {
        // Gives the module a resizable list rather than the fixed-size view Arrays.asList returns.
        List<SAMLObject> sourceList = new ArrayList<SAMLObject>(Arrays.asList(sources));
        return module.maintain(new ObligationAnalyzerModuleRequest(assertion, sourceList, props)).getSAMLObject();
    }

    @Test
    public void encryptsForRsaKeyValueAndDecrypterOpensItToTheSameAssertion() throws Exception {
        RSAPublicKey pub = (RSAPublicKey) client.getPublic();
        KeyInfo keyInfo = new KeyInfoImpl();
        // The client's public key is given as modulus and exponent, with no encrypted key beside
        // it.
        keyInfo.getKeyValues().add(new KeyValue(new RSAKeyValue(pub.getModulus(), pub.getPublicExponent())));
        EncryptedAssertion encrypted = (EncryptedAssertion) maintain(new HashMap<String, String>(), keyInfo);
        EncryptedKey key = encrypted.getEncryptedData().getKeyInfo().getEncryptedKeys().get(0);
        // The encrypted key's reference list must point back at the very EncryptedData object it
        // opens.
        assertSame(encrypted.getEncryptedData(), key.getReferenceList().getReferences().get(0).getReferencedObject());
        // Decrypting with the client's private key must give back the same id, end time and
        // refresh count.
        Assertion opened = new Decrypter(new CredentialImpl(null, client.getPrivate())).decrypt(encrypted);
        assertEquals("a", opened.getID());
        assertEquals(assertion.getConditions().getNotOnOrAfter(), opened.getConditions().getNotOnOrAfter());
        assertEquals(2, AttributeStatementBasedAssertionRefresher.getRefreshesCount(opened));
    }

    @Test
    public void usesSecretKeyTheClientSentForKeyNamedInKeyStore() throws Exception {
        // The service private key lets the module unwrap the client's secret key; the key store
        // gives a credential only for the name "client", and null otherwise.
        module.setDecrypter(new Decrypter(new CredentialImpl(null, service.getPrivate())));
        module.setKeyStore(request -> new KeyQueryResponse<org.opensaml.lite.security.Credential>(
                "client".equals(request.getKeyName()) ? new CredentialImpl("client", client.getPublic()) : null));
        SecretKey given = SecurityUtils.generateSecretKey("AES", 128);
        EncryptedKey wrapped = new EncryptedKeyImpl();
        // The AES-128 key is wrapped with the service's public key, as a client would send it.
        wrapped.setEncryptedObject(new Encrypter("RSA", new CredentialImpl(null, service.getPublic()), null).encryptKeyData(given));
        KeyInfo keyInfo = new KeyInfoImpl();
        keyInfo.getEncryptedKeys().add(wrapped);
        // No key value is given, so the only way to reach the client's public key is this name
        // looked up in the key store.
        keyInfo.getKeyNames().add(new KeyName("client"));

        EncryptedAssertion encrypted = (EncryptedAssertion) maintain(new HashMap<String, String>(), keyInfo);
        EncryptedKey returned = encrypted.getEncryptedData().getKeyInfo().getEncryptedKeys().get(0);
        Key used = new Decrypter(new CredentialImpl(null, client.getPrivate())).decryptKey(returned, Decrypter.SECRET_KEY);
        // The returned key, opened with the client's private key, must equal the AES key the
        // client sent, and the data must open to "a".
        assertArrayEquals(given.getEncoded(), used.getEncoded());
        assertEquals("a", new Decrypter(new CredentialImpl(null, client.getPrivate())).decrypt(encrypted).getID());
    }

    @Test
    public void withoutKeyInfoOptionalReturnsAssertionElseFails() throws Exception {
        // With no sources, the optional flag "YES" returns the plain assertion itself, while "on"
        // is not accepted and the module throws.
        assertSame(assertion, maintain(Collections.singletonMap(EncrypterObligationAnalyzerModule.SUPPORTED_KEY_IS_ENC_OPTIONAL, "YES")));
        try {
            maintain(Collections.singletonMap(EncrypterObligationAnalyzerModule.SUPPORTED_KEY_IS_ENC_OPTIONAL, "on"));
            fail();
        } catch (InternalObligationAnalyzerException expected) {
        }
        // The default covers requests that carry no optional property at all.
        module.setOptionalDefault(true);
        assertSame(assertion, maintain(new HashMap<String, String>()));
    }

    @Test(expected = InternalObligationAnalyzerException.class)
    public void keyInfoWithoutPublicKeyFailsEvenWhenOptional() throws Exception {
        // An empty KeyInfo gives no key to encrypt for; the optional flag does not excuse it.
        maintain(Collections.singletonMap(EncrypterObligationAnalyzerModule.SUPPORTED_KEY_IS_ENC_OPTIONAL, "true"), new KeyInfoImpl());
    }

    @Test(expected = InternalObligationAnalyzerException.class)
    public void garbledKeyFromClientFails() throws Exception {
        module.setDecrypter(new Decrypter(new CredentialImpl(null, service.getPrivate())));
        EncryptedKey wrapped = new EncryptedKeyImpl();
        // 256 bytes, one 2048-bit RSA block, but not a key wrapped by the service; the test
        // expects failure even though a usable RSA key value sits beside it.
        wrapped.setEncryptedObject(new EncryptedData("RSA", new byte[256], null, "AES"));
        KeyInfo keyInfo = new KeyInfoImpl();
        keyInfo.getEncryptedKeys().add(wrapped);
        RSAPublicKey pub = (RSAPublicKey) client.getPublic();
        keyInfo.getKeyValues().add(new KeyValue(new RSAKeyValue(pub.getModulus(), pub.getPublicExponent())));
        maintain(new HashMap<String, String>(), keyInfo);
    }
}
