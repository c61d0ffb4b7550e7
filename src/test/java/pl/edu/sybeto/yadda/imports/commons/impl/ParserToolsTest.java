/*
 * Checks two static ParserTools helpers. One expands shortened page ranges, and the other splits
 * MSC category refs; the second must change nothing and add no further warning when run again.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public class ParserToolsTest {

    @Test
    public void sanitizePaginationExpandsShortEnds() {
        // A short end borrows the leading digits of the start: "123-45" keeps "1" and gives 145,
        // and "1001–9" keeps "100" and gives 1009. The en or em dash becomes a hyphen once the end
        // is expanded.
        assertEquals("123-145", ParserTools.sanitizePagination("123-45"));
        assertEquals("123-145", ParserTools.sanitizePagination("123\u201445"));
        assertEquals("1001-1009", ParserTools.sanitizePagination("1001\u20139"));
        // a full end keeps the original dash; anything not a plain range is returned as is
        assertEquals("12\u2013345", ParserTools.sanitizePagination("12\u2013345"));
        assertEquals("12a-5", ParserTools.sanitizePagination("12a-5"));
        assertNull(ParserTools.sanitizePagination(null));
    }

    @Test
    public void sanitizeCategoryRefsSplitsAndWarnsOnce() {
        YElement article = new YElement("a");
        // The MSC value is split on ";" and trimmed, and its dash is normalized to a hyphen. The
        // blank MSC ref is dropped, the other class is kept untouched, and order is preserved.
        article.addCategoryRef(new YCategoryRef("bwmeta1.category-class.MSC", " 91B15; 91\u2013xx "));
        article.addCategoryRef(new YCategoryRef("bwmeta1.category-class.MSC", "  "));
        article.addCategoryRef(new YCategoryRef("other", "anything"));

        assertTrue(ParserTools.sanitizeCategoryRefs(article));
        assertEquals(Arrays.asList(new YCategoryRef("bwmeta1.category-class.MSC", "91B15"),
                new YCategoryRef("bwmeta1.category-class.MSC", "91-xx"), new YCategoryRef("other", "anything")),
                article.getCategoryRefs());
        // The warning is kept as a child attribute under a single "warnings" attribute of the
        // element.
        assertNotNull(article.getOneAttribute("warnings").getOneAttribute("warnings.check-category-refs"));

        // the split refs are clean now: no change, no second warning
        assertFalse(ParserTools.sanitizeCategoryRefs(article));
        // Still one "warnings" attribute holding one child, so the second call added nothing.
        assertEquals(1, article.getAttributes("warnings").size());
        assertEquals(1, article.getOneAttribute("warnings").getAttributes().size());
    }
}
