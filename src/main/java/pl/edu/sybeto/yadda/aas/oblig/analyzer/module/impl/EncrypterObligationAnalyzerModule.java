/*
 * Turns an Assertion into an EncryptedAssertion using key material from the request, during the
 * postprocessing stage. maintain takes the object to encrypt from the current SAML object and
 * looks for the first KeyInfo among the source objects; without one it returns the object
 * unchanged or fails, depending on the Optional property. From that KeyInfo it resolves a public
 * key and a symmetric key, the latter either decrypted from the request or freshly generated.
 * prepareEncryptedAssertion encrypts the assertion with the symmetric key and attaches that key,
 * wrapped with the public key, to the encrypted data.
 */
package pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl;

import java.security.Key;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Collection;

import javax.crypto.SecretKey;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.Decrypter;
import org.opensaml.lite.encryption.EncryptedKey;
import org.opensaml.lite.encryption.Encrypter;
import org.opensaml.lite.encryption.ReferenceType;
import org.opensaml.lite.encryption.exc.DecryptionException;
import org.opensaml.lite.encryption.exc.EncryptionException;
import org.opensaml.lite.encryption.impl.DataReferenceImpl;
import org.opensaml.lite.encryption.impl.EncryptedKeyImpl;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.impl.CredentialImpl;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoHelper;
import org.opensaml.lite.xml.signature.KeyInfo;
import org.opensaml.lite.xml.signature.KeyName;
import org.opensaml.lite.xml.signature.KeyValue;
import org.opensaml.lite.xml.signature.RSAKeyValue;
import org.opensaml.lite.xml.signature.X509Certificate;
import org.opensaml.lite.xml.signature.X509Data;
import org.opensaml.lite.xml.signature.impl.KeyInfoImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.keystore.IKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.AnalyzerResultObject;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.InternalObligationAnalyzerException;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.IInternalObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.ObligationAnalyzerModuleRequest;
import pl.edu.sybeto.yadda.aas.utils.SecurityUtils;

/**
 * This class converts Assertion (and in future possibly other object types) into EncryptedAssertions.
 * This obligation is <strong>always</strong> performed at response creation time (postprocessing=true).
 * Parameters:
 * <ul>
 * <li>Optional - specifies if obligation is optional or mandatory. Values: true|yes or false|no. Default value you can configure via <i>optionalDefault</i> bean property. 
 * In case when this module is optional, and the request does not contain KeyInfo element, the object is returned unencrypted</li>
 * </ul>
 * 
 * Messages passed in SAMLRequest:
 * <ul> 
 * <li>KeyInfo {@link org.opensaml.lite.xml.signature.KeyInfo} element which may 
 * contain an EncryptedKey holding the SecretKey which will be used to encrypt source object,</li>
 * <li>PublicKey to encrypt SecretKey element, which could be passed in well known ways 
 * (in X509DataCertificate,RSAKeyValue under KeyInfoElement or as a KeyName  </li>
 * </ul>
 * When KeyInfo element does not contain an encrypted SecretKey,
 * SecretKey (symmetric algorithm key) will be generated. 
 * Algorithm and key length are configurable by user (default AES 128)
 *   
 * Supported data:
 * <ul>
 * <li>Assertion</li>
 * </ul>
 *
 */
public class EncrypterObligationAnalyzerModule implements IInternalObligationAnalyzerModule {

	/**
	 * Key of the obligation property that maintain reads to decide whether a missing KeyInfo is
	 * tolerated.
	 */
	public static final String SUPPORTED_KEY_IS_ENC_OPTIONAL = "Optional";
	
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private boolean optionalDefault = false;
	/**
	 * Algorithm and size, by default AES with 128 bits, used only when the KeyInfo carries no
	 * encrypted key and a new symmetric key has to be generated.
	 */
	private String symmetricKeyAlgName = "AES";
	private int symmetricKeySize = 128;
	
	/**
	 * Unwraps the first EncryptedKey found in the request's KeyInfo.
	 */
	private Decrypter decrypter;
	/**
	 * Resolves a public key when the KeyInfo names a key instead of carrying one.
	 */
	private IKeyStore<Credential> keyStore;
	
	@Override
	public boolean performAtPostprocessing() {
		return true;
	}
	
	/**
	 * Returns the first KeyInfo in iteration order and ignores later ones; a null or empty
	 * collection, or one with no KeyInfo, gives null, which maintain treats as a request without
	 * KeyInfo.
	 */
	protected KeyInfo getKeyInfoElement(Collection<SAMLObject> samlObjects) {
		if (samlObjects != null && samlObjects.size() != 0) {
			for (SAMLObject currentSAMLObject : samlObjects) {
				if (currentSAMLObject instanceof KeyInfo) {
					return (KeyInfo) currentSAMLObject;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	protected SecretKey getSecretKey(KeyInfo keyInfo) throws InternalObligationAnalyzerException {
		// A null KeyInfo, or one whose encrypted key list is null or empty, takes the generation
		// branch instead of failing.
		if (keyInfo != null && keyInfo.getEncryptedKeys() != null && keyInfo.getEncryptedKeys().size() > 0) {
			log.debug("retrieving secret key from KeyInfo element...");
			/*
			 * Decrypt key contained in request using this service's encryption
			 * credentials.
			 */
			try {
				if (keyInfo.getEncryptedKeys().size() > 1) {
					log.warn("found " + keyInfo.getEncryptedKeys().size() + " encrypted keys, "
							+ "expected one! Only the first key will be used!");
				}
				// key type 1: symmetric key
				Key key = decrypter.decryptKey(
						keyInfo.getEncryptedKeys().get(0),
						Decrypter.SECRET_KEY);
				// A null result from the decrypter also fails here, since null is not an instance
				// of SecretKey.
				if (key instanceof SecretKey) {
					return (SecretKey) key;
				} else { 
					throw new InternalObligationAnalyzerException("Only SecretKeys are supported for Assertion encryption!");
				}

			} catch (DecryptionException e) {
				throw new InternalObligationAnalyzerException("Problem occured when decrypting secret key!", e);
			}
		} else {
			log.debug("secret key not found in KeyInfo element, generating...");
			try {
				// generate a fresh symmetric key of the configured algorithm and size
				return SecurityUtils.generateSecretKey(symmetricKeyAlgName, symmetricKeySize);
			} catch (NoSuchAlgorithmException e) {
				throw new InternalObligationAnalyzerException("Problem occured when generating secret key!", e);
			}
		}
	}
	
	/**
	 * Sources are tried in a fixed order and the first one present wins: with both a certificate
	 * and an RSAKeyValue, the certificate's key is used and the RSAKeyValue is never read. Null
	 * means none of certificate, RSAKeyValue or key name gave a key, including a key name whose
	 * store lookup returns no credential.
	 */
	protected PublicKey getPublicKey(KeyInfo keyInfo) throws InternalObligationAnalyzerException {
		if (keyInfo == null) {
			return null;
		}
		X509Certificate x509Certificate = null;
		RSAKeyValue rsaKeyValue = null;
		String keyName = null;
		try {
			x509Certificate = getX509Certificate(keyInfo);
			if (x509Certificate != null) {
				log.debug("Found Certificate in KeyInfo element, exctracting PublicKey...");
				return KeyInfoHelper.getCertificate(x509Certificate).getPublicKey();
			}
			rsaKeyValue = getRSAKeyValue(keyInfo);
			if (rsaKeyValue != null) {
				log.debug("Found RSAKeyValue in KeyInfo element, building PublicKey...");
				return KeyInfoHelper.getRSAKey(rsaKeyValue);
			}
			keyName = getKeyName(keyInfo);
			if (keyName != null) {
				// keyName is declared outside the try so that the KeyStoreException message can
				// report which name failed.
				KeyQueryResponse<Credential> kqResponse = keyStore.queryKeys(new KeyQueryRequest(keyName));
				return kqResponse.getCredential() != null ? kqResponse.getCredential().getPublicKey() : null;
			}
			return null;
		} catch (CertificateException e) {
			throw new InternalObligationAnalyzerException("Exception occured when building X509Cetrificate!", e);
		} catch (KeyException e) {
			throw new InternalObligationAnalyzerException("Exception occured when building RSA public key!", e);
		} catch (KeyStoreException e) {
			throw new InternalObligationAnalyzerException("Exception occured when retrieving " + keyName + " key from key store!", e);
		}		
	}
	
	protected X509Certificate getX509Certificate(KeyInfo keyInfo) throws InternalObligationAnalyzerException {
		// Only the first X509Data is examined; if it has no certificates, null is returned even
		// when later X509Data elements hold some.
		if (keyInfo.getX509Datas() != null && keyInfo.getX509Datas().size() > 0)  {
			if (keyInfo.getX509Datas().size() > 1) {
				log.warn("Expected 1 X509Data, got " + keyInfo.getX509Datas().size() + ", only first will be processed!");
			}
			X509Data x509Data = keyInfo.getX509Datas().get(0);
			if (x509Data.getX509Certificates() != null && x509Data.getX509Certificates().size() > 0) {
				if (x509Data.getX509Certificates().size() > 1) {
					log.warn("Expected 1 X509Cetrificate, got" + x509Data.getX509Certificates().size() + ", only first will be processed!");
				}
				return x509Data.getX509Certificates().get(0);
			}
		}
		return null;
	}
	
	protected RSAKeyValue getRSAKeyValue(KeyInfo keyInfo) throws InternalObligationAnalyzerException {
		if (keyInfo.getKeyValues() != null && keyInfo.getKeyValues().size() > 0) {
			if (keyInfo.getKeyValues().size() > 1) {
				log.warn("Expected 1 KeyValue, got " + keyInfo.getKeyValues().size() + ", only first will be processed!");
			}
			// Only the first KeyValue is examined; its RSAKeyValue may itself be null, in which
			// case getPublicKey moves on to the key name.
			return keyInfo.getKeyValues().get(0).getRSAKeyValue();
		}
		return null;
	}
	
	protected String getKeyName(KeyInfo keyInfo) throws InternalObligationAnalyzerException {
		if (keyInfo.getKeyNames() != null && keyInfo.getKeyNames().size() > 0) {
			if (keyInfo.getKeyNames().size() > 1) {
				log.warn("Expected 1 key name, got " + keyInfo.getKeyNames().size() + ", only first will be processed!");
			}
			return keyInfo.getKeyNames().get(0).getValue();
		}
		return null;
	}
	
	/**
	 * Null falls back to optionalDefault; otherwise only "true" or "yes" in any letter case mean
	 * optional, so "TRUE" is optional while "1" or "on" is mandatory.
	 */
	private boolean isOptional(String strValue) {
		if (strValue == null) {
			return isOptionalDefault();
		} else if (strValue.equalsIgnoreCase("true") ||
				strValue.equalsIgnoreCase("yes")) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public AnalyzerResultObject maintain(ObligationAnalyzerModuleRequest request)
			throws InternalObligationAnalyzerException {
		// The object encrypted is the current SAML object, whereas the KeyInfo is searched for
		// among the source objects.
		if (request.getCurrentSAMLObject() == null) {
			throw new InternalObligationAnalyzerException("No assertion found! Cannot perform encryption!");
		}
		
		KeyInfo keyInfoElement = getKeyInfoElement(request.getSourceSAMLObjects());
		
		if (keyInfoElement == null) {
			// Optional means a request without KeyInfo gets its object back unencrypted rather
			// than an error.
			if (isOptional(request.getObligProperties().get(SUPPORTED_KEY_IS_ENC_OPTIONAL))) {
				return new AnalyzerResultObject(request.getCurrentSAMLObject());
			} else {
				throw new InternalObligationAnalyzerException("Couldn't find KeyInfo element in request, Encryption will not be possible!");
			}
		}
		
		// The public key is resolved before the secret key, so a request lacking a usable public
		// key fails before any key decryption or generation.
		PublicKey publicKey = getPublicKey(keyInfoElement);
		if (publicKey == null) {
			throw new InternalObligationAnalyzerException("Couldn't find PublicKey in KeyInfo element in request, Encryption will not be possible!");
		}
		SecretKey secretKey = getSecretKey(keyInfoElement);
		if (secretKey == null) {
			throw new InternalObligationAnalyzerException("Couldn't find valid SecretKey in KeyInfo element in request, Encryption will not be possible!");
		}
		
		// Key resolution happens before this type check, so an unsupported object type still
		// causes key decryption or generation before it is rejected.
		if (request.getCurrentSAMLObject() instanceof Assertion) {
			return new AnalyzerResultObject(prepareEncryptedAssertion((Assertion)request.getCurrentSAMLObject(), secretKey, publicKey));
		} else {
			throw new InternalObligationAnalyzerException("Encrypting " + request.getCurrentSAMLObject().getClass().getName() + " is currently unsupported!");
		}
	}

	/*
	 * Prepares EncryptedAssertion along with EncryptedKey under KeyInfo
	 */
	protected EncryptedAssertion prepareEncryptedAssertion(Assertion assertion, SecretKey secretKey, PublicKey publicKey) throws InternalObligationAnalyzerException {
		try {
			// The assertion is encrypted with the symmetric key, using that key's own algorithm
			// name.
			Encrypter assertionEncrypter = new Encrypter(secretKey.getAlgorithm(), new CredentialImpl(null, secretKey), null);
			EncryptedAssertion encAssertion = assertionEncrypter.encrypt(assertion);
			// The symmetric key is then wrapped with the public key, so only the holder of the
			// matching private key can recover it and decrypt the assertion.
			Encrypter keyEncrypter = new Encrypter(publicKey.getAlgorithm(), new CredentialImpl(null, publicKey), null);
			EncryptedKey encKey = new EncryptedKeyImpl();
			encKey.setEncryptedObject(keyEncrypter.encryptKeyData(secretKey));
			// The DataReference ties the EncryptedKey to the EncryptedData it unlocks; the
			// EncryptedKey then goes into a new KeyInfo on that EncryptedData, so the returned
			// assertion carries its own wrapped key.
			ReferenceType dataReference = new DataReferenceImpl();
			encKey.getReferenceList().getReferences().add(dataReference);
			dataReference.setReferencedObject(encAssertion.getEncryptedData());
			KeyInfo assertionKeyInfo = new KeyInfoImpl();
			encAssertion.getEncryptedData().setKeyInfo(assertionKeyInfo);
			assertionKeyInfo.getEncryptedKeys().add(encKey);
			return encAssertion;
		} catch (EncryptionException e) {
			throw new InternalObligationAnalyzerException("Exception occured when encrypting assertion: " + assertion.getID(), e);
		}
	}
	
	/**
	 * Gets default value of Optional parameter
	 */
	public boolean isOptionalDefault() {
		return optionalDefault;
	}

	/**
	 * Sets default value of Optional parameter (default for this patameter is false, which means that obligation is mandatory)
	 * @param optionalDefault
	 */
	public void setOptionalDefault(boolean optionalDefault) {
		this.optionalDefault = optionalDefault;
	}
	
	public void setDecrypter(Decrypter decrypter) {
		this.decrypter = decrypter;
	}

	public void setSymmetricKeyAlgName(String symmetricKeyAlgName) {
		this.symmetricKeyAlgName = symmetricKeyAlgName;
	}

	public void setSymmetricKeySize(int symmetricKeySize) {
		this.symmetricKeySize = symmetricKeySize;
	}

	public void setKeyStore(IKeyStore<Credential> keyStore) {
		this.keyStore = keyStore;
	}
	
	
}
