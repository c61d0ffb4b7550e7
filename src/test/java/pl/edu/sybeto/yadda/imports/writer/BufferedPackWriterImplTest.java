/*
 * Drives BufferedPackWriterImpl with a pack size of 2 and a BwmetaPackWriter that records, for
 * each pack written to a File, the file name and the extids of the first collection. It checks
 * that a full pack is cut only where the parent changes, that a repeated extid is written once,
 * and that flushPack writes the remainder as the next pack.
 */
package pl.edu.sybeto.yadda.imports.writer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * A full pack is cut only where the parent of the basic elements changes; a repeated extid is
 * written once.
 */
public class BufferedPackWriterImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One entry per pack written, in the order the writer produced them.
     */
    private final List<String> packs = new ArrayList<String>();

    private final BwmetaPackWriter recorder = new BwmetaPackWriter() {
        @Override
        public void writePack(Writer writer, Collection<? extends IExportableEntity>... objects) {
        }

        @Override
        public void writePack(File file, Collection<? extends IExportableEntity>... objects) {
            StringBuilder b = new StringBuilder(file.getName()).append(':');
            // Only objects[0] is read; any further collections are ignored by this recorder.
            for (IExportableEntity e : objects[0]) {
                b.append(' ').append(((Element) e).getExtId());
            }
            packs.add(b.toString());
        }

        @Override
        public void writePack(File file, Collection<String> objects) {
        }
    };

    private static Element element(String id) {
        Element e = new Element();
        e.setExtId(id);
        return e;
    }

    @Test
    public void cutsFullPackAtParentChange() throws Exception {
        BufferedPackWriterImpl w = new BufferedPackWriterImpl();
        w.setPackWriter(recorder);
        w.setPackSize(2);
        w.setPackDirectory(tmp.getRoot());

        w.writeBasicElement(element("a1"), "n1");
        w.writeBasicElement(element("a2"), "n1");
        w.writeBasicElement(element("a3"), "n1");
        w.writeBasicElement(element("a2"), "n1");
        w.writeBasicElement(element("b1"), "n2");
        w.flushPack();

        // Trace: a1 and a2 fill the size of 2, but the parent is still n1, so a3 joins the same
        // pack. The second a2 has a known extid and is skipped. b1 has parent n2, so pack 0000 is
        // cut before it, and flushPack writes b1 as 0001.
        assertEquals("[import-0000.xml: a1 a2 a3, import-0001.xml: b1]", packs.toString());
    }
}
