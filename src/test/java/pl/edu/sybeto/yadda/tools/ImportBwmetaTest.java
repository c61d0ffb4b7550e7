/*
 * Runs the ImportBwmeta command-line entry point against XML fixtures and checks the catalog
 * objects it stores, reading them back through a CatalogFacade built on the same temporary folder
 * that the yadda.services.dir property names. Tags given after the path are stored in argument
 * order, followed by a level tag for each element that has one.
 */
package pl.edu.sybeto.yadda.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;

public class ImportBwmetaTest {

    private static final String RES = "src/test/resources/pl/edu/sybeto/yadda/tools/bwmeta/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CatalogFacade catalog;

    @Before
    public void setUp() {
        // Set before each test so the import and the catalog see one fresh folder; tearDown clears
        // it because TemporaryFolder deletes that folder after every test.
        System.setProperty("yadda.services.dir", tmp.getRoot().getPath());
        catalog = new CatalogFacade(tmp.getRoot());
    }

    @After
    public void tearDown() {
        System.clearProperty("yadda.services.dir");
    }

    /**
     * Only for ids expected to exist: getObject returns null for a missing id, as the asserts
     * below show, and this would then throw NullPointerException.
     */
    private List<String> tags(String id) throws Exception {
        return Arrays.asList(catalog.getObject(new YaddaObjectID(id)).getTags());
    }

    @Test
    public void storesEachElementWithTagsAndLevels() throws Exception {
        ImportBwmeta.main(new String[] {RES + "elements.xml", "tagA", "collection:c1"});

        CatalogObject<String> a1 = catalog.getObject(new YaddaObjectID("bwmeta1.element.a1"));
        assertEquals(Arrays.asList("tagA", "collection:c1", "level:bwmeta1.level.hierarchy_Journal_Article"),
                Arrays.asList(a1.getTags()));
        assertTrue(a1.getPart("BWMETA1").getData().startsWith("<element id=\"bwmeta1.element.a1\""));
        assertEquals(Arrays.asList("tagA", "collection:c1", "level:bwmeta1.level.hierarchy_Journal_Journal"),
                tags("bwmeta1.element.j1"));
        // no id: the class names the object
        assertEquals(Arrays.asList("tagA", "collection:c1"), tags("bwmeta1.id-class.DOI"));
    }

    @Test
    public void folderWithImportsLoadsOnlyTheNamedFragments() throws Exception {
        // No tags follow the folder path, so each loaded element carries only its level tag; f2
        // and f4 must be absent.
        ImportBwmeta.main(new String[] {RES + "pack"});

        assertEquals(Arrays.asList("level:bwmeta1.level.hierarchy_Journal_Article"), tags("bwmeta1.element.f1"));
        assertEquals(Arrays.asList("level:bwmeta1.level.hierarchy_Journal_Article"), tags("bwmeta1.element.f3"));
        assertNull(catalog.getObject(new YaddaObjectID("bwmeta1.element.f2")));
        assertNull(catalog.getObject(new YaddaObjectID("bwmeta1.element.f4")));
    }
}
