// Example run of the pack import/export and storage parts with the stand-ins (no service container here).
package pl.edu.sybeto.yadda.tools.example;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.impl.EditorFacade;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.impl.StorageFacade2;
import pl.edu.sybeto.yadda.tools.BasicPackExporterFactory;
import pl.edu.sybeto.yadda.tools.BasicPackImporter;
import pl.edu.sybeto.yadda.tools.IImporter;
import pl.edu.sybeto.yadda.tools.OSSArchive;
import pl.edu.sybeto.yadda.utils.storage.RegistratorException;
import pl.edu.sybeto.yadda.utils.storage.StorageProfilesRegistrator;

/**
 * Creates the pack importer (with its object archive), the pack exporter factory and the storage
 * profiles registrator on the stand-in services in the folder {@code -Dyadda.services.dir}
 * (default {@code ./yadda-services}) and runs each once: imports the pack with the tags (stored
 * objects are overwritten), exports the objects carrying the tags to a new pack in the format, and
 * registers the profiles folder under the yar path. Prints what each reports; a part refusing an
 * argument ends the run with its message.
 * Arguments: {@code <pack .zip|.tar|.tgz> <ZIP|TGZ|TAR> <out pack> <profiles folder> <yar://root/node> [tag ...]}.
 */
public class PackExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("arguments: <pack .zip|.tar|.tgz> <ZIP|TGZ|TAR> <out pack> <profiles folder> <yar://root/node> [tag ...]");
            System.exit(1);
        }
        File services = new File(System.getProperty("yadda.services.dir", "yadda-services"));
        List<String> tags = Arrays.asList(args).subList(5, args.length);
        String[] tagArray = tags.toArray(new String[tags.size()]);
        CatalogFacade catalog = new CatalogFacade(services);
        EditorFacade editor = new EditorFacade();
        editor.setDirectory(services);
        ArchiveFacade2 archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        StorageFacade2 storage2 = new StorageFacade2();
        storage2.setDirectory(services);
        try {
            // the pack into the catalog and the object archive
            OSSArchive archive = new OSSArchive();
            archive.setArchiveFacade2(archive2);
            archive.setStorageFacade2(storage2);
            BasicPackImporter importer = new BasicPackImporter();
            importer.setArchive(archive);
            importer.setArchiveFacade2(archive2);
            importer.setCatalogFacade(catalog);
            importer.setEditorFacade(editor);
            importer.setOverwriteMode(IImporter.OverwriteMode.ALWAYS);
            importer.process(new File(args[0]), tags);
            System.out.println("import of " + args[0] + ": " + importer.getStats());

            // the tagged objects out again; the exporter logs its object and archive file counts
            BasicPackExporterFactory factory = new BasicPackExporterFactory();
            factory.setCatalogFacade(catalog);
            factory.setArchiveFacade(archive2);
            factory.build(args[2], args[1], tagArray, false).export();

            // the profiles into the storage, then which of the folder's files are found there
            StorageProfilesRegistrator registrator = new StorageProfilesRegistrator();
            registrator.setStorageFacade(storage2);
            registrator.setArchiveFacade(archive2);
            registrator.register(args[3], args[4], tagArray);
            File folder = new File(args[3]);
            List<String> stored = new ArrayList<String>();
            List<String> leftOut = new ArrayList<String>();
            for (File f : FileUtils.listFiles(folder, null, true)) {
                String path = folder.toURI().relativize(f.toURI()).getPath();
                (archive2.queryUniqueObject(args[4] + "/" + path, true) != null ? stored : leftOut).add(path);
            }
            System.out.println("profiles of " + args[3] + ": " + stored.size() + " stored under " + args[4] + " " + stored
                    + ", " + leftOut.size() + " left out " + leftOut);
        } catch (IllegalStateException | RegistratorException | FileNotFoundException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
