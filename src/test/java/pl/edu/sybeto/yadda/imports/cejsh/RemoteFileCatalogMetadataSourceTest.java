/*
 * Starts a fake FTP server holding /nlm/batch1.zip, built in memory, and runs PackCreator twice
 * with a RemoteFileCatalogMetadataSource pointed at it and the same state file. The pack helper
 * wires the creator with a BWMeta 2.1 writer, a zip pack writer, the source and a fresh output
 * folder, then lists entry names from every zip written there. The first run must record the
 * fetched zip in the state file and pack two NLM originals. The second run reads that state and
 * must write no metadata entries. The server is stopped after each test.
 */
package pl.edu.sybeto.yadda.imports.cejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

/**
 * The FTP source as PackCreator's source, against an FTP server on 127.0.0.1 serving one zip of
 * two NLM files whose author has no address: the first run packs both articles, a second run with the same state file
 * imports nothing.
 */
public class RemoteFileCatalogMetadataSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null if the test fails before creating it, which is why stop() checks for null.
     */
    private FakeFtpServer server;

    @After
    public void stop() {
        if (server != null)
            server.stop();
    }

    /**
     * Only title and first page vary, so the two articles are distinct leaves of one issue.
     */
    private static String nlm(String title, String page) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><article article-type=\"research-article\" xml:lang=\"en\"><front>"
                + "<journal-meta><journal-title-group><journal-title>Annales Testienses</journal-title></journal-title-group>"
                + "<issn pub-type=\"ppub\">1234-5678</issn></journal-meta><article-meta>"
                + "<title-group><article-title>" + title + "</article-title></title-group>"
                // an author without an address has no affiliation
                + "<contrib-group><contrib contrib-type=\"author\"><name><surname>Nowak</surname>"
                + "<given-names>Anna</given-names></name></contrib></contrib-group>"
                + "<pub-date pub-type=\"ppub\"><year>2012</year></pub-date><volume>4</volume><issue>1</issue>"
                + "<fpage>" + page + "</fpage></article-meta></front></article>";
    }

    /**
     * Both entries go into one zip; calling this again gives bytes of the same length, which the
     * state-file check relies on.
     */
    private static byte[] zipOfTwo() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("a.xml"));
        zip.write(nlm("First article", "1").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("b.xml"));
        zip.write(nlm("Second article", "9").getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    private List<String> pack(String port, File state, File out) throws Exception {
        PackCreator creator = new PackCreator();
        // The writer turns the Y model into BWMeta 2.1 output.
        creator.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
        creator.setCollectionName("cejsh");
        // The port is passed as a string; host, user and password match the account on the fake
        // server, and the state file path is absolute.
        creator.setMetadataSource(new RemoteFileCatalogMetadataSource(port, "127.0.0.1", "cejsh", "secret", "/nlm",
                state.getAbsolutePath()));
        creator.setOutputDirectory(out.getAbsolutePath());
        creator.setPackWriter(new ZipPackWriter());
        creator.process();
        List<String> names = new ArrayList<String>();
        // Only zip files directly in the output folder are read, not subfolders.
        for (File pack : FileUtils.listFiles(out, new String[] { "zip" }, false)) {
            ZipFile zip = new ZipFile(pack);
            for (ZipEntry e : Collections.list(zip.entries()))
                names.add(e.getName());
            zip.close();
        }
        return names;
    }

    @Test
    public void importsBothArticlesOnce() throws Exception {
        server = new FakeFtpServer();
        // Port 0 lets the server pick a free port, which is read back after start().
        server.setServerControlPort(0);
        // The account's home is the root, so "/nlm" resolves as an absolute path.
        server.addUserAccount(new UserAccount("cejsh", "secret", "/"));
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/nlm"));
        FileEntry zip = new FileEntry("/nlm/batch1.zip");
        zip.setContents(zipOfTwo());
        fs.add(zip);
        server.setFileSystem(fs);
        server.start();
        String port = Integer.toString(server.getServerControlPort());
        // The state file does not exist yet; the first run must create it.
        File state = new File(tmp.getRoot(), "state.csv");

        List<String> first = pack(port, state, tmp.newFolder("first"));
        int originals = 0;
        for (String name : first) {
            // one original per article (leaf)
            if (name.startsWith("metadata/NLM/"))
                originals++;
        }
        assertEquals(first.toString(), 2, originals);
        // The state line must begin with the zip's name, then its size in bytes, then at least one
        // more field.
        assertTrue(FileUtils.readFileToString(state, "UTF-8").startsWith("batch1.zip," + zipOfTwo().length + ","));

        // A new output folder means the second listing only sees what the second run wrote.
        List<String> second = pack(port, state, tmp.newFolder("second"));
        for (String name : second)
            assertTrue(second.toString(), !name.startsWith("metadata/"));
    }
}
