/*
 * Builds a journal and an article with the old Virlib model classes and writes them with
 * VirlibObjectsWriter. The writer gets an output folder, a DTD path and a base folder holding
 * coll.xml. Only the article is registered in VirlibObjects; the journal is reached through the
 * article's hierarchy info and is still written to its own file. The test reads both element files
 * as text, then parses imports/import-file-1.xml with SAXBuilder and checks that it lists the
 * coll, j1 and a1 elements.
 */
package pl.edu.sybeto.yadda.imports.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.HierarchyInfo;
import pl.edu.sybeto.yadda.imports.Journal;
import pl.edu.sybeto.yadda.imports.Keywords;
import pl.edu.sybeto.yadda.imports.Localized;
import pl.edu.sybeto.yadda.imports.Location;
import pl.edu.sybeto.yadda.imports.Name;
import pl.edu.sybeto.yadda.imports.Reference;
import pl.edu.sybeto.yadda.imports.VirlibObjects;
import pl.edu.sybeto.yadda.imports.Volumin;

/**
 * Writes a journal and an article of the old Virlib model and reads the import file back with its
 * entities expanded.
 */
public class VirlibObjectsWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesElementsAndImportFile() throws Exception {
        File root = tmp.newFolder("out");
        File base = tmp.newFolder("base");
        // The element in base/coll.xml must end up in the import file, as the id set at the end
        // shows.
        FileUtils.writeStringToFile(new File(base, "coll.xml"), "<element id='coll'/>", "UTF-8");
        // The DTD passed to the writer is an empty file.
        File dtd = tmp.newFile("bwmeta.dtd");

        // The second argument is the path under the output root, so the journal lands in
        // journals/j1.xml. The ISSN given here must come out as an ISSN id element.
        Journal journal = new Journal("j1", "/journals/j1.xml", "bwmeta1.element.j1", null,
                new Localized("Acta Test", "pl"), "1234-5678", null);
        Volumin article = new Volumin("a1", "/articles/a1.xml", "bwmeta1.element.a1");
        article.addName(new Name("An article", "en"));
        // The range "12-15" must be written as from 12 to 15, and the parent reference uses the
        // journal's short id "j1".
        article.addHierarchy(new HierarchyInfo("bwmeta1.hierarchy-class.hierarchy_Journal",
                "bwmeta1.level.hierarchy_Journal_Article", journal, null, "12-15"));
        article.addKeywords(new Keywords("en", Arrays.asList("alpha", "beta")));
        article.addReference(new Reference("A cited work", "1"));
        article.addContent(new Location("http://example.org/a1.pdf", "application/pdf", 100L, true));
        VirlibObjects objects = new VirlibObjects();
        // The map key is the article's short id, which also names its file.
        objects.volumins.put("a1", article);

        new VirlibObjectsWriter(root.getPath(), dtd.getPath(), base.getPath()).write(objects);

        String a1 = FileUtils.readFileToString(new File(root, "articles/a1.xml"), "UTF-8");
        assertTrue(a1, a1.contains("<element-ref ref=\"j1\"/><range from=\"12\" to=\"15\"/>"));
        assertTrue(a1, a1.contains("<k>alpha</k><k>beta</k>"));
        String j1 = FileUtils.readFileToString(new File(root, "journals/j1.xml"), "UTF-8");
        assertTrue(j1, j1.contains("<id class=\"bwmeta1.id-class.ISSN\">1234-5678</id>"));

        // Import files are numbered from 1.
        Document d = new SAXBuilder().build(new File(root, "imports/import-file-1.xml"));
        Set<String> ids = new HashSet<String>();
        for (Object o : (List<?>) d.getRootElement().getChildren("element")) {
            ids.add(((Element) o).getAttributeValue("id"));
        }
        // A set compare ignores order and duplicates, checking only which ids appear.
        assertEquals(new HashSet<String>(Arrays.asList("coll", "j1", "a1")), ids);
    }
}
