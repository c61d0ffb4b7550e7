/*
 * Registers a folder of profile files into an archive and storage that share one temporary
 * services directory, then reads them back through ArchiveFacade2 by yar path. Only the .xml files
 * are stored, each under the target path joined with its relative path; a subfolder becomes a
 * DIRECTORY object that is the parent of its files, and the root segment becomes the root object's
 * id. A target path of one level is refused with RegistratorException and leaves nothing behind.
 */
package pl.edu.sybeto.yadda.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.impl.StorageFacade2;

/**
 * StorageProfilesRegistrator on a folder with two XML files (one in a subfolder) and a text file,
 * into the stand-in storage.
 */
public class StorageProfilesRegistratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ArchiveFacade2 archive2;

    private StorageProfilesRegistrator registrator;

    private File profiles;

    @Before
    public void setUp() throws Exception {
        // Both facades point at this one directory; the checks below read only through archive2.
        File services = tmp.newFolder("services");
        archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        StorageFacade2 storage2 = new StorageFacade2();
        storage2.setDirectory(services);
        registrator = new StorageProfilesRegistrator();
        registrator.setStorageFacade(storage2);
        registrator.setArchiveFacade(archive2);
        profiles = tmp.newFolder("profiles");
        FileUtils.writeStringToFile(new File(profiles, "a.xml"), "<a/>", "UTF-8");
        // FileUtils creates the missing sub folder before writing.
        FileUtils.writeStringToFile(new File(profiles, "sub/b.xml"), "<b/>", "UTF-8");
        FileUtils.writeStringToFile(new File(profiles, "c.txt"), "c", "UTF-8");
    }

    /**
     * Looks up the single object at the path, fetches only its DATA part and decodes it as UTF-8;
     * for a missing path meta is null and this throws NullPointerException.
     */
    private String data(String path) throws Exception {
        ArchiveObject2Meta meta = archive2.queryUniqueObject(path, true);
        return IOUtils.toString(archive2.getObject(meta.getId(), new String[] { "DATA" }, true).getPart("DATA").getData(), "UTF-8");
    }

    @Test
    public void storesTheXmlFilesUnderTheYarPath() throws Exception {
        registrator.register(profiles.getPath(), "yar://root/profiles", new String[] { "profiles" });

        assertEquals("<a/>", data("yar://root/profiles/a.xml"));
        assertEquals("<b/>", data("yar://root/profiles/sub/b.xml"));
        ArchiveObject2Meta sub = archive2.queryUniqueObject("yar://root/profiles/sub", true);
        assertEquals("DIRECTORY", sub.getType());
        assertEquals(sub.getId(), archive2.queryUniqueObject("yar://root/profiles/sub/b.xml", true).getParentId());
        assertEquals("root", archive2.queryUniqueObject("yar://root", true).getId().getId());
        assertNull(archive2.queryUniqueObject("yar://root/profiles/c.txt", true));
        assertNull(archive2.queryUniqueObject("yar://root/profiles//a.xml", true));
    }

    @Test
    public void refusesAYarPathOfOneLevel() throws Exception {
        try {
            registrator.register(profiles.getPath(), "yar://root", null);
            fail();
        } catch (RegistratorException e) {
            // Reached only if register throws; the root object must then not exist, so the refusal
            // comes before anything is written.
            assertNull(archive2.queryUniqueObject("yar://root", true));
        }
    }
}
