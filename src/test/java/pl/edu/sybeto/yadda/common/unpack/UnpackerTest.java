/*
 * Tests that Unpacker.unpackToTemp extracts a gzipped tar into a new directory, refuses an entry
 * whose path leads out of that directory, and reports an unreadable archive as UnpackException.
 * tarGz builds each archive in JUnit's temporary folder from path and text pairs.
 */
package pl.edu.sybeto.yadda.common.unpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnpackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each pair is an entry path and its text. The size goes into the entry before putNextEntry
     * because the tar header carries it. Closing the outer stream also closes the gzip stream,
     * which completes the file.
     */
    private File tarGz(String name, String[][] entries) throws Exception {
        File archive = new File(tmp.getRoot(), name);
        try (TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(archive)))) {
            for (String[] e : entries) {
                byte[] data = e[1].getBytes(StandardCharsets.UTF_8);
                TarEntry entry = new TarEntry(e[0]);
                entry.setSize(data.length);
                tar.putNextEntry(entry);
                tar.write(data);
                tar.closeEntry();
            }
        }
        return archive;
    }

    @Test
    public void unpacksTarGzIntoTemporaryFolder() throws Exception {
        // as `tar czf pack.tar.gz -C pack .` writes it: the folder itself comes first, as ./
        File archive = tarGz("pack.tar.gz", new String[][] {{"./", ""},
                {"./imports/import-1.xml", "<bwmeta>fragments/a.xml</bwmeta>"},
                {"fragments/a.xml", "<element id=\"a\"/>"}});
        // The returned directory is not the rule's folder, so the test deletes it in finally.
        File dir = Unpacker.unpackToTemp(archive);
        try {
            assertEquals("<element id=\"a\"/>", FileUtils.readFileToString(new File(dir, "fragments/a.xml"), "UTF-8"));
            assertTrue(new File(dir, "imports/import-1.xml").isFile());
        } finally {
            FileUtils.deleteDirectory(dir);
        }
    }

    @Test(expected = UnpackException.class)
    public void entryLeavingTheFolderIsRefused() throws Exception {
        // The "../" prefix would put the file beside the target directory, so the whole call must
        // fail.
        Unpacker.unpackToTemp(tarGz("evil.tar.gz", new String[][] {{"../escaped.xml", "x"}}));
    }

    @Test(expected = UnpackException.class)
    public void brokenArchiveIsReported() throws Exception {
        // The bytes are not gzip, so reading fails at once, and the failure must surface as
        // UnpackException.
        File archive = tmp.newFile("broken.tar.gz");
        try (OutputStream out = new FileOutputStream(archive)) {
            out.write("not gzip".getBytes(StandardCharsets.US_ASCII));
        }
        Unpacker.unpackToTemp(archive);
    }
}
