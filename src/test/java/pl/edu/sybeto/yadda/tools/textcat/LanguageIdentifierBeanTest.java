/*
 * Checks LanguageIdentifierBean.classify: a clear Polish sentence gives "pl", and text with no
 * decisive language gives UNKNOWN unless a default is passed as the second argument. A lower
 * uncertainty threshold turns a borderline word into a decision.
 */
package pl.edu.sybeto.yadda.tools.textcat;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LanguageIdentifierBeanTest {

    /**
     * Built once for the whole class and shared by every test, so no test may change its settings.
     */
    private static LanguageIdentifierBean bean;

    @BeforeClass
    public static void setUp() throws Exception {
        bean = new LanguageIdentifierBean();
    }

    @Test
    public void identifiesPolish() {
        assertEquals("pl", bean.classify("Badania wytrzymałości betonu zbrojonego włóknami stalowymi w konstrukcjach mostowych"));
    }

    @Test
    public void undecidableTextGivesUnknownOrDefault() {
        assertEquals(LanguageIdentifierBean.UNKNOWN, bean.classify("1234 5678 90"));
        assertEquals(LanguageIdentifierBean.UNKNOWN, bean.classify("Beton concrete"));
        assertEquals("pl", bean.classify("-- 42 --", "pl"));
    }

    @Test
    public void uncertaintyThresholdDecides() throws Exception {
        // about 0.69 Polish: too uncertain for the default threshold, enough for 0.5
        assertEquals(LanguageIdentifierBean.UNKNOWN, bean.classify("Mosty"));
        // A separate instance keeps the threshold change away from the shared bean.
        LanguageIdentifierBean lenient = new LanguageIdentifierBean(new String[] {"pl", "en", "cs", "de"});
        lenient.setUncertaintyThreshold(0.5);
        assertEquals("pl", lenient.classify("Mosty"));
    }
}
