/*
 * Tests SpecificationAnalyzer.parseToNormalizedSpecList on specification strings. Each item is a +
 * or - flag and a name, with an optional /( ) list of types and an optional .( ) list of nested
 * specs. The tests check the parsed structure, how negation carries down, and the rejection of
 * malformed strings. A last test feeds XmlDataProvider.parseResources an element and a spec and
 * checks that only the named parts are harvested.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pl.edu.sybeto.yadda.service.catalog.dataproviders.XmlDataProvider;
import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.InvalidSyntaxException;
import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.SpecificationAnalyzeException;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Property;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Spec;
import pl.edu.sybeto.yadda.service.catalog.spec.model.SpecList;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Type;
import pl.edu.sybeto.yadda.types.xml.TypesParser;

/**
 * Specifications as XmlDataProvider is given them, single-letter names included, and invalid
 * ones.
 */
public class SpecificationAnalyzerTest {

    @Test
    public void parsesTypesDetailsAndNegation() throws Exception {
        // Trace: "+p/(t1.(+a -b) t2)" is the first spec, property p with types t1 (detail +a -b)
        // and t2. "-q.(+r)" is the second, property q with nested spec r.
        List specs = SpecificationAnalyzer.parseToNormalizedSpecList("+p/(t1.(+a -b) t2) -q.(+r)");
        assertEquals(2, specs.size());
        Property p = ((Spec) specs.get(0)).getProperty();
        assertEquals("p", p.getPropertyName());
        Type t1 = (Type) p.getTypeList().get(0);
        assertEquals("t1", t1.getTypeName());
        assertEquals("t2", ((Type) p.getTypeList().get(1)).getTypeName());
        List t1Specs = ((SpecList) t1.getDetail()).getSpecs();
        assertEquals("a", ((Spec) t1Specs.get(0)).getProperty().getPropertyName());
        // A spec written with '-' keeps that flag inside its detail list.
        assertEquals('-', ((Spec) t1Specs.get(1)).getFlag());
        // under a '-' item every nested spec is negated
        Spec q = (Spec) specs.get(1);
        assertEquals('-', q.getFlag());
        assertEquals('-', ((Spec) ((SpecList) q.getProperty().getDetail()).getSpecs().get(0)).getFlag());
    }

    @Test
    public void rejectsInvalidSpecs() throws Exception {
        // Each string breaks the grammar in its own way. "a" has no sign, "+ -a" has two signs in
        // a row and "+a +" ends on a bare sign. "+a/" and "+a/(t" have an empty or unclosed type
        // list, "+a#b" has a stray character, and "+a.()" has an empty detail.
        for (String spec : Arrays.asList("a", "+ -a", "+a +", "+a/", "+a/(t", "+a#b", "+a.()")) {
            try {
                SpecificationAnalyzer.parseToNormalizedSpecList(spec);
                fail("accepted " + spec);
            } catch (SpecificationAnalyzeException expected) {
                // expected
            }
        }
        try {
            SpecificationAnalyzer.parseToNormalizedSpecList("+ -a");
            fail();
        } catch (InvalidSyntaxException expected) {
            // two signs in a row is a syntax error, not a token error
        }
    }

    @Test
    public void providerHarvestsOnlyWhatTheSpecNames() throws Exception {
        XmlDataProvider provider = new XmlDataProvider(
                new TypesParser().parseDefinition("classpath:pl/edu/sybeto/yadda/types/xml/types-bwmeta-1_0.xml"), true);
        // The spec "+keywords.(+k)" keeps only the keywords element and its k children; the
        // element's id and langs attributes are not in the expected result.
        Map res = provider.parseResources(new StringReader("<element id=\"e1\" langs=\"en\">"
                + "<keywords lang=\"en\"><k>trees</k><k>graphs</k></keywords></element>"), null, "+keywords.(+k)");
        // A TreeMap sorts the keys so the string compare does not depend on the order of the map
        // the provider returns.
        assertEquals("{[c]keywords=[{[c]k=[{k=trees}, {k=graphs}]}], __ROOT_NODE_NAME=element}",
                new java.util.TreeMap(res).toString());
    }
}
