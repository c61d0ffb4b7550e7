// Example run of the authorisation service parts with the stand-ins (no service container here).
package pl.edu.sybeto.yadda.aas.example;

import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.Decrypter;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.saml2.core.ProxyRestriction;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.impl.CredentialImpl;
import org.opensaml.lite.xml.signature.KeyInfo;
import org.opensaml.lite.xml.signature.KeyValue;
import org.opensaml.lite.xml.signature.RSAKeyValue;
import org.opensaml.lite.xml.signature.impl.KeyInfoImpl;

import an.xacml.ExtendedRequest;
import an.xacml.converter.AttributeValueDataConverter;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import pl.edu.sybeto.yadda.aas.assertion.validator.impl.AbstractSAMLObjectValidator;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.ObligationAnalyzerModuleRequest;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl.AssertionCreatorObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl.AssertionRefresherObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl.EncrypterObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.refresher.impl.AttributeStatementBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.refresher.impl.ProxyCountBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.retrievers.UserDBAttributeRetriever;
import pl.edu.sybeto.yadda.aas.saml.validator.SAMLObjectValidationContext;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;
import pl.edu.sybeto.yadda.aas.usercatalog.service.stub.InMemoryUserCatalogService;
import pl.edu.sybeto.yadda.aas.userdb.DTOListAdapter;
import pl.edu.sybeto.yadda.aas.userdb.GroupDTO;
import pl.edu.sybeto.yadda.aas.userdb.UserDTO;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Creates the authorisation service parts with the stand-ins and runs each once: DTO conversion
 * into a user catalog stand-in, the user catalog attribute retriever, both refreshers, the SAML
 * object validator, and the encrypter and refresher obligation modules. Assertions are built
 * relative to the current time. No arguments.
 */
public class AasExample {

    static final IDateTimeProvider CLOCK = () -> new DateTime();

    public static void main(String[] args) throws Exception {
        // users and groups into the user catalog
        UserDTO jan = new UserDTO();
        jan.setName("jan");
        jan.setDomain("lib");
        jan.setRolesCSV("admin, editor");
        jan.setAttrsCSV("dept=math");
        jan.setEmail("jan@example.org");
        jan.setGroupsCSV("staff");
        jan.setPassword("secret");
        GroupDTO staff = new GroupDTO();
        staff.setName("staff");
        staff.setRolesCSV("reader");
        List<UserData> users = DTOListAdapter.covertUsers(Collections.singletonList(jan), false);
        UserData u = users.get(0);
        System.out.println("user: id=" + u.getUser().getId() + " roles=" + u.getUser().getRoles() + " flags=" + u.getUser().getFlags()
                + " attrs=" + u.getUser().getAttributes() + " groups=" + u.getDirectGroups() + " credentials=" + u.getCredentials().size());
        InMemoryUserCatalogService catalog = new InMemoryUserCatalogService();
        catalog.addUsers(users);
        catalog.addGroups(DTOListAdapter.covertGroups(Collections.singletonList(staff)));

        // attribute retriever, twice in one request
        UserDBAttributeRetriever retriever = new UserDBAttributeRetriever();
        retriever.setUserCatalogService(catalog);
        retriever.setAvDataConverter(new AttributeValueDataConverter());
        URI rolesId = URI.create(UserDBAttributeRetriever.SUPPORTED_PREFIX + "user:roles");
        ExtendedRequest request = new ExtendedRequest();
        request.getFields().put(rolesId.toString(), Collections.singletonList("jan"));
        EvaluationContext ctx = new EvaluationContext(request);
        for (int i = 1; i <= 2; i++) {
            AttributeValue[] roles = retriever.retrieveAttributeValues(ctx, rolesId, AttributeValue.TYPE_STRING, null, null);
            System.out.println("retriever call " + i + ": " + Arrays.toString(roles) + ", catalog loads so far: " + catalog.getLoadCount());
        }

        // refreshers: expired 90 minutes ago, one hour frames, 3 refreshes allowed
        AttributeStatementBasedAssertionRefresher attrRefresher = new AttributeStatementBasedAssertionRefresher();
        attrRefresher.setDateTimeProvider(CLOCK);
        Assertion expired = assertion("a1", 150, 90, 3);
        System.out.println("attribute refresher: " + attrRefresher.validate(expired) + " -> " + describe(attrRefresher.refresh(expired)));
        ProxyCountBasedAssertionRefresher proxyRefresher = new ProxyCountBasedAssertionRefresher();
        proxyRefresher.setDateTimeProvider(CLOCK);
        Assertion proxied = assertion("a2", 150, 90, 3);
        System.out.println("proxy count refresher: " + proxyRefresher.validate(proxied) + " -> " + describe(proxyRefresher.refresh(proxied)));
        Assertion spent = assertion("a3", 150, 90, 1);
        System.out.println("one refresh left: " + attrRefresher.validate(spent) + ", " + proxyRefresher.validate(spent));
        try {
            attrRefresher.refresh(spent);
        } catch (RefresherException e) {
            System.out.println("refresh refused: " + e.getMessage());
        }

        // validator in a request holding an expired assertion
        ExampleValidator validator = new ExampleValidator(attrRefresher);
        List<AAError> errors = new ArrayList<AAError>();
        validator.setAuxErrorHolder(errors::add);
        validator.setAssertionExpirationValidator(attrRefresher);
        ExtendedRequest samlRequest = new ExtendedRequest();
        Assertion stored = assertion("a4", 150, 90, 3);
        samlRequest.getSAMLObjects().add(stored);
        SAMLObjectValidationContext vctx = new SAMLObjectValidationContext(new EvaluationContext(samlRequest), new Token("assertion-refreshable"));
        vctx.setStoredSAMLObject(stored);
        System.out.println("validator: " + validator.validate(vctx) + ", errors " + errors + ", request now holds "
                + describe((Assertion) samlRequest.getSAMLObjects().get(0)));

        // encrypter module: the client gives its RSA public key
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair client = rsa.generateKeyPair();
        KeyInfo keyInfo = new KeyInfoImpl();
        RSAPublicKey clientPublic = (RSAPublicKey) client.getPublic();
        keyInfo.getKeyValues().add(new KeyValue(new RSAKeyValue(clientPublic.getModulus(), clientPublic.getPublicExponent())));
        EncrypterObligationAnalyzerModule encrypter = new EncrypterObligationAnalyzerModule();
        Assertion plain = assertion("a5", 10, -50, 3);
        SAMLObject encrypted = encrypter.maintain(new ObligationAnalyzerModuleRequest(plain, Collections.<SAMLObject>singletonList(keyInfo),
                new HashMap<String, String>())).getSAMLObject();
        Assertion opened = new Decrypter(new CredentialImpl(null, client.getPrivate())).decrypt((EncryptedAssertion) encrypted);
        System.out.println("encrypter: " + encrypted.getClass().getSimpleName() + ", client opens it to " + describe(opened));
        Map<String, String> optional = Collections.singletonMap(EncrypterObligationAnalyzerModule.SUPPORTED_KEY_IS_ENC_OPTIONAL, "yes");
        SAMLObject notEncrypted = encrypter.maintain(new ObligationAnalyzerModuleRequest(plain, new ArrayList<SAMLObject>(), optional)).getSAMLObject();
        System.out.println("encrypter, Optional=yes, no KeyInfo: " + notEncrypted.getClass().getSimpleName());

        // refresher module on an unsigned expired assertion
        AssertionRefresherObligationAnalyzerModule refresherModule = new AssertionRefresherObligationAnalyzerModule();
        refresherModule.setRefresher(proxyRefresher);
        refresherModule.setAssertionExpirationValidator(proxyRefresher);
        refresherModule.setDateTimeProvider(CLOCK);
        refresherModule.setHandleUnsignedAssertions(true);
        Assertion unsigned = assertion("a6", 150, 90, 3);
        SAMLObject refreshed = refresherModule.maintain(new ObligationAnalyzerModuleRequest(null,
                Collections.<SAMLObject>singletonList(unsigned), new HashMap<String, String>())).getSAMLObject();
        System.out.println("refresher module: " + describe((Assertion) refreshed));
    }

    /**
     * Assertion valid from minutesAgoFrom to minutesAgoTo minutes ago (negative: in the future),
     * with count as refreshes-count attribute and as proxy count.
     */
    static Assertion assertion(String id, int minutesAgoFrom, int minutesAgoTo, int count) {
        DateTime now = CLOCK.getCurrentDateTime();
        Assertion assertion = AssertionCreatorObligationAnalyzerModule.createBareAssertion(id, now.minusMinutes(minutesAgoFrom), "aas");
        assertion.setConditions(new ConditionsImpl());
        assertion.getConditions().setNotBefore(now.minusMinutes(minutesAgoFrom));
        assertion.getConditions().setNotOnOrAfter(now.minusMinutes(minutesAgoTo));
        assertion.getConditions().setProxyRestriction(new ProxyRestriction());
        assertion.getConditions().getProxyRestriction().setProxyCount(count);
        AttributeStatementBasedAssertionRefresher.setRefreshesCount(assertion, count);
        return assertion;
    }

    static String describe(Assertion a) {
        return a.getID() + " valid " + a.getConditions().getNotBefore().toString("HH:mm") + "-" + a.getConditions().getNotOnOrAfter().toString("HH:mm")
                + ", refreshes left " + AttributeStatementBasedAssertionRefresher.getRefreshesCount(a)
                + (a.getConditions().getProxyRestriction() != null ? ", proxy count " + a.getConditions().getProxyRestriction().getProxyCount() : "");
    }

    /** Validator refreshing with the given refresher; signatures are not asked for here. */
    static class ExampleValidator extends AbstractSAMLObjectValidator<CriteriaSet> {

        private final IRefresher<Assertion> refresher;

        ExampleValidator(IRefresher<Assertion> refresher) {
            this.refresher = refresher;
        }

        @Override
        protected CriteriaSet provideSigningCriteria(SAMLObjectValidationContext context) {
            return new CriteriaSet();
        }

        @Override
        protected SAMLObject refreshAssertion(Assertion assertion, boolean encrypted) throws RefresherException {
            return refresher.refresh(assertion);
        }
    }
}
