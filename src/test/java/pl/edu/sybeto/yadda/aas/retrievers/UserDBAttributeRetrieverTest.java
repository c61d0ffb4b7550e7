/*
 * Tests that the retriever resolves user attributes from an in-memory user catalog, for the user
 * ids placed in the request's fields under the attribute's own URI. The constructor seeds two
 * users through DTOListAdapter and wires the catalog and a value converter into the retriever.
 * Every lookup goes through retrieve, which writes the ids into the shared request and then asks
 * the retriever. Because the request and context are fields, anything the retriever keeps on the
 * request lasts for the whole test, and the catalog's load counter shows this. JUnit 4 builds a
 * new instance for each test, so nothing carries over between tests.
 */
package pl.edu.sybeto.yadda.aas.retrievers;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import an.xacml.ExtendedRequest;
import an.xacml.IndeterminateException;
import an.xacml.converter.AttributeValueDataConverter;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import pl.edu.sybeto.yadda.aas.usercatalog.service.stub.InMemoryUserCatalogService;
import pl.edu.sybeto.yadda.aas.userdb.DTOListAdapter;
import pl.edu.sybeto.yadda.aas.userdb.UserDTO;

public class UserDBAttributeRetrieverTest {

    /**
     * The stub counts its loads, and getLoadCount exposes that count to the caching test.
     */
    private final InMemoryUserCatalogService catalog = new InMemoryUserCatalogService();
    private final UserDBAttributeRetriever retriever = new UserDBAttributeRetriever();
    /**
     * The context wraps this request, so data kept on it lives as long as this test instance.
     */
    private final ExtendedRequest request = new ExtendedRequest();
    private final EvaluationContext ctx = new EvaluationContext(request);

    /**
     * jan has two roles and an email, while ewa has one role and no email. The false flag keeps
     * each name as the user id, which is the form the ids in the request fields take.
     */
    public UserDBAttributeRetrieverTest() {
        UserDTO jan = new UserDTO();
        jan.setName("jan");
        jan.setRolesCSV("admin,editor");
        jan.setEmail("jan@example.org");
        UserDTO ewa = new UserDTO();
        ewa.setName("ewa");
        ewa.setRolesCSV("reader");
        catalog.addUsers(DTOListAdapter.covertUsers(Arrays.asList(jan, ewa), false));
        retriever.setUserCatalogService(catalog);
        retriever.setAvDataConverter(new AttributeValueDataConverter());
    }

    /**
     * The attribute URI is the supported prefix plus a suffix such as "user:roles". The user ids
     * go into the request fields under that same URI string and replace any earlier list; with no
     * users the list is empty.
     */
    private AttributeValue[] retrieve(String attr, String... users) throws IndeterminateException {
        URI id = URI.create(UserDBAttributeRetriever.SUPPORTED_PREFIX + attr);
        request.getFields().put(id.toString(), Arrays.asList(users));
        return retriever.retrieveAttributeValues(ctx, id, AttributeValue.TYPE_STRING, null, null);
    }

    /**
     * The values go into a set so that the order and duplicates of the returned values don't
     * matter, for example when roles of two users are merged.
     */
    private static HashSet<Object> values(AttributeValue[] avs) {
        HashSet<Object> result = new HashSet<Object>();
        for (AttributeValue av : avs) {
            result.add(av.getValue());
        }
        return result;
    }

    @Test
    public void returnsRolesOfUserAndServesSecondCallFromRequestCache() throws Exception {
        assertEquals(new HashSet<Object>(Arrays.asList("admin", "editor")), values(retrieve("user:roles", "jan")));
        assertEquals(1, catalog.getLoadCount());
        // The same id in the same request leaves the load count at 1.
        assertEquals(new HashSet<Object>(Arrays.asList("admin", "editor")), values(retrieve("user:roles", "jan")));
        assertEquals(1, catalog.getLoadCount());
        // only the id not yet cached is loaded
        assertEquals(new HashSet<Object>(Arrays.asList("admin", "editor", "reader")), values(retrieve("user:roles", "jan", "ewa")));
        // Only ewa was missing, so one more load brings the count to 2.
        assertEquals(2, catalog.getLoadCount());
    }

    @Test
    public void mapEntryIsPickedByCondition() throws Exception {
        // The bracketed key picks the "email" entry of the user's attribute map, which holds the
        // address from setEmail.
        assertEquals(Collections.singleton("jan@example.org"), values(retrieve("user:attributes[email]", "jan")));
    }

    @Test
    public void unsupportedOrUnknownGivesNoValues() throws Exception {
        URI other = URI.create("urn:other:user:roles");
        // An id outside the supported prefix gives an empty array, not an exception.
        assertEquals(0, retriever.retrieveAttributeValues(ctx, other, AttributeValue.TYPE_STRING, null, null).length);
        // An id the catalog doesn't know yields no values, and so does an empty id list on the
        // next line.
        assertEquals(0, retrieve("user:roles", "nobody").length);
        assertEquals(0, retrieve("user:roles").length);
    }

    @Test(expected = IndeterminateException.class)
    public void unknownSecurityDataTypeIsIndeterminate() throws Exception {
        // An unrecognised value of the "security:datatype" auxiliary field makes the retrieval
        // throw instead of returning nothing.
        request.getAuxiliaryFields().put("security:datatype", Collections.singletonList("robot"));
        retrieve("user:roles", "jan");
    }
}
