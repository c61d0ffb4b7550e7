/*
 * setUp fills an input folder with a journal abbreviation list and an XML file of two records, and
 * points a system property at an empty ids file. run calls ExportRunner.main with fixed arguments
 * plus extras, expects exactly one run folder in a fresh output folder, and returns the first
 * element pack file. The tests check the hierarchy and articles written, the reuse of ids from a
 * hierarchy dump, and the failure on an unknown journal abbreviation, which is driven through
 * AgroParser directly.
 */
package pl.edu.sybeto.yadda.imports.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ExportRunner;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.ImportProcessor;
import pl.edu.sybeto.yadda.imports.idservice.impl.MapPathIdService;
import pl.edu.sybeto.yadda.imports.utils.ImportUtils;
import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * ExportRunner agro on a journals file and two records, without and with a hierarchy dump.
 */
public class AgroExportTest {

    /**
     * The placeholders are the record number, the article title and the bibliographic data, which
     * carries the pages. The keywords field holds angle-bracketed words, escaped as entities.
     */
    private static final String RECORD = "<FICHE MFN='%s'><Tytul_artykulu_TY>%s</Tytul_artykulu_TY>"
            + "<Autorzy_AU>Kowalski J.</Autorzy_AU><Tytul_czasopisma_TC_c>AAS</Tytul_czasopisma_TC_c>"
            + "<Tytul_czasopisma_TC_r>2005</Tytul_czasopisma_TC_r><Tytul_czasopisma_TC_t>5</Tytul_czasopisma_TC_t>"
            + "<Tytul_czasopisma_TC_n>2</Tytul_czasopisma_TC_n><Dane_bibliogr_BI>%s</Dane_bibliogr_BI>"
            + "<Slowa_kluczowe_KL>&lt;pszenica&gt;&lt;plon&gt;</Slowa_kluczowe_KL><Jez_artykulu_JA>pol</Jez_artykulu_JA></FICHE>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File in;

    @Before
    public void setUp() throws Exception {
        in = tmp.newFolder("in");
        // Each line maps an abbreviation to a full title after a colon, in windows-1250 encoding.
        FileUtils.writeStringToFile(new File(in, "czasopisma.txt"), "AAS:Acta Agrophysica\n", "windows-1250");
        FileUtils.writeStringToFile(new File(in, "agro.xml"), "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<!DOCTYPE base SYSTEM 'agro-1.0.dtd'>\n<base>"
                + String.format(RECORD, "1", "Plon pszenicy", "s. 12-25, il.")
                + String.format(RECORD, "2", "Retencja wody", "s. 27") + "</base>", "UTF-8");
        // This sets a JVM-wide system property, so it applies to every later test in the same JVM.
        System.setProperty("agro.imported-ids", tmp.newFile("importedIds.txt").getPath());
    }

    private String run(String... extra) throws Exception {
        File out = tmp.newFolder();
        // The extra arguments, such as "hierarchy-dump-file=...", are appended after the five
        // fixed ones.
        String[] args = {"agro", in.getPath(), out.getPath(), "10", "coll"};
        String[] all = Arrays.copyOf(args, args.length + extra.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        ExportRunner.main(all);
        // A new output folder is made on each call, so the single entry in it is this run's
        // folder.
        File[] runs = out.listFiles();
        assertEquals(1, runs.length);
        File pack = new File(runs[0], "imports_new/fragments/element/import-0000.xml");
        return FileUtils.readFileToString(pack, "UTF-8");
    }

    @Test
    public void writesJournalHierarchyAndArticles() throws Exception {
        String pack = run();
        // The full journal title from czasopisma.txt becomes the default Polish name.
        assertTrue(pack.contains("<name lang=\"pl\" default=\"yes\">Acta Agrophysica</name>"));
        for (String level : new String[] {"Journal", "Year", "Volume", "Number"}) {
            assertTrue(level, pack.contains("level=\"bwmeta1.level.hierarchy_Journal_" + level + "\""));
        }
        // Splitting on the marker gives one more part than there are matches, so two articles give
        // 3 parts.
        assertEquals(2, pack.split("level=\"bwmeta1.level.hierarchy_Journal_Article\"").length - 1);
        // "s. 12-25, il." becomes a page range, and "s. 27" becomes a single position.
        assertTrue(pack.contains("<range from=\"12\" to=\"25\"/>"));
        assertTrue(pack.contains("<position value=\"27\"/>"));
        // The escaped "<pszenica>" in the keywords field becomes a separate k entry.
        assertTrue(pack.contains("<k>pszenica</k>"));
    }

    @Test
    public void reusesIdsOfHierarchyDump() throws Exception {
        File dump = tmp.newFile("dump.csv");
        // Each row is an id, a parent id, a level and a name. The number N hangs directly under
        // the year Y, with no volume in between.
        FileUtils.writeStringToFile(dump, "P,,bwmeta1.level.hierarchy_Journal_Publisher,AGRO\n"
                + "J,P,bwmeta1.level.hierarchy_Journal_Journal,Acta Agrophysica\n"
                + "Y,J,bwmeta1.level.hierarchy_Journal_Year,2005\n"
                + "N,Y,bwmeta1.level.hierarchy_Journal_Number,2\n", "UTF-8");

        MapPathIdService ids = new HierarchyDumpParser().parse(dump.getPath());
        // Keys are identifying strings of the names along the path. The number's key has an empty
        // volume part, "" between "2005" and "2".
        assertEquals(Arrays.asList("Y"), ids.get("agro", ImportUtils.identifyingString("Acta Agrophysica", "2005"), "bwmeta"));
        assertEquals(Arrays.asList("N"), ids.get("agro", ImportUtils.identifyingString("Acta Agrophysica", "2005", "", "2"), "bwmeta"));

        String pack = run("hierarchy-dump-file=" + dump.getPath());
        // With the dump, the journal and the year are referenced by their ids, not written again.
        assertFalse(pack.contains("Acta Agrophysica"));
        assertFalse(pack.contains("hierarchy_Journal_Year"));
        // the volume is not in the dump: it is made under the dumped year, the dumped number is not used
        assertTrue(pack.contains("<element-ref ref=\"Y\"/>"));
        // The number hangs on a volume made for this run, so the dumped N is not referenced.
        assertFalse(pack.contains("<element-ref ref=\"N\"/>"));
    }

    @Test
    public void failsOnUnknownJournalAbbreviation() throws Exception {
        // This replaces the list, so the records' abbreviation "AAS" is now unknown.
        FileUtils.writeStringToFile(new File(in, "czasopisma.txt"), "PJS:Polish Journal of Soil Science\n", "windows-1250");
        final List<Element> written = new ArrayList<Element>();
        AgroContext context = new AgroContext(10, 10);
        // The processor only collects the elements it receives, which shows whether anything got
        // through.
        context.setProcessor(new ImportProcessor() {
            @Override
            public void process(ImportContext c, List<Element> elements) {
                written.addAll(elements);
            }

            @Override
            public void finish(ImportContext c) {
            }
        });
        AgroParser parser = new AgroParser();
        parser.setIdService(new MapPathIdService());
        try {
            // Both records are skipped, none reaches the processor, and the parse then ends with
            // ImportException.
            parser.parse(in, context);
            fail();
        } catch (ImportException e) {
            assertEquals("There were unknown journal abbreviations", e.getMessage());
        }
        assertEquals(2, context.getSkippedElements().size());
        assertTrue(written.isEmpty());
    }
}
