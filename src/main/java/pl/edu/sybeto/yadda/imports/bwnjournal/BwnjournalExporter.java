/*
 * Walks a directory tree of XML files and parses each into one shared, ordered map of elements. It
 * then stamps every element with a single import id and hands each to a buffered pack writer,
 * ending with flushPack. main builds a Spring context from the spring.context system property, or
 * the classpath default when that is blank, and takes the exporter bean from it. It then applies
 * the pack size and optional collection id from the arguments and runs export. Collection id, pack
 * size, writer and output directory must all be set before export is called.
 */
package pl.edu.sybeto.yadda.imports.bwnjournal;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.yadda.bean.Configurable;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.idservice.IdService;
import pl.edu.sybeto.yadda.imports.writer.BufferedPackWriter;
import pl.edu.sybeto.yadda.repo.export.ExportException;
import pl.edu.sybeto.yadda.repo.id.InvalidIdException;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

/**
 * Class allowing for exports (in the sense of import API) of Bwnjournal data directories into
 * import packs.
 * 
 * <p>
 * It is entry point which accepts a directory with Bwnjournal XML files (one file per article).
 * These files are wrapped with import descriptor, added dublin core metadata fragment, and split
 * into convenient packages for import API.
 * 
 * <p>
 * Note that in contrast to other exports, this one treats whole import as a one generation
 * operation. See {@link BwnjournalParser} for some more explanation.
 */
public class BwnjournalExporter {
    private static final Logger log = LoggerFactory.getLogger(BwnjournalExporter.class);

    /**
     * One parser instance serves every file, so per-file results and the PACS/MSC errors logged
     * after the walk accumulate across the whole import.
     */
    private BwnjournalParser parser = new BwnjournalParser();

    private BufferedPackWriter writer;

    private File outputDir;

    private String collectionId;

    private int packSize;

    /**
     * Insertion order is kept, so elements are written in the order the parser put them into the
     * map.
     */
    private Map<String, Element> elements = new LinkedHashMap<String, Element>();

    public BwnjournalExporter() throws ExportException {
    }

    /**
     * A suffix filter on ".xml" and a directory filter let visit parse a directory's XML files
     * before descending into its subdirectories.
     */
    private static FileFilter xmlFileFilter = new SuffixFileFilter(".xml");
    private static FileFilter dirFileFilter = DirectoryFileFilter.INSTANCE;

    /**
     * Depth-first recursion: non-XML regular files are ignored. The first ParserException becomes
     * an ImportException carrying the file's absolute path and stops the whole walk.
     */
    private void visit(File file) throws IOException, ImportException {
        if (file.isDirectory()) {
            for (File f : file.listFiles(xmlFileFilter)) {
                visit(f);
            }
            for (File f : file.listFiles(dirFileFilter)) {
                visit(f);
            }
        } else if (file.getName().endsWith(".xml")) {
            try {
                parser.parse(file, elements);
            } catch (ParserException e) {
                throw new ImportException("Could not parse the file " + file.getAbsolutePath(), e);
            }
        }
    }

    /**
     * Validation and writer setup come before any parsing, so a missing collection id or bad pack
     * size fails before any file is read.
     */
    private void export(File file) throws IOException, InvalidIdException, ImportException {
        initializeExport();
        visit(file);
        parser.logPacsErrors();
        parser.logMscErrors();

        // at this point, parsing is done, linkage between documents should
        // have been resolved
        String importExtid = BwnjournalIdGenerator.getImportId();

        // Every element gets the same import id. BwnjournalElement instances go through
        // writeBasicElement with their parent extid, and all others through write.
        for (Element e : elements.values()) {
            addImport(e, importExtid);
            if (e instanceof BwnjournalElement) {
                BwnjournalElement bwnEl = (BwnjournalElement) e;
                writer.writeBasicElement(e, bwnEl.getParentExtid());
            } else {
                writer.write(e);
            }
        }

        writer.flushPack();
    }

    /**
     * Rejects a null or empty collection id, and a pack size of zero or less. Only the pack size
     * and output directory are pushed to the writer.
     */
    private void initializeExport() throws ImportException {
        if (Utils.emptyStr(collectionId)) {
            throw new ImportException("Collection id is not set");
        }

        if (packSize <= 0) {
            throw new ImportException("Invalid pack size (" + packSize + ")");
        }

        writer.setPackSize(packSize);
        writer.setPackDirectory(outputDir);
    }

    /**
     * Adds the shared import id under the "import.id" attribute of the element.
     */
    private void addImport(Element e, String importExtId) {
        ElementBuilder.addAttribute(e, "import.id", importExtId);
    }

    /**
     * 
     * @param args
     *            args[0] = directory, args[1] = pack size, args[2] = collection id
     */
    public static void main(String[] args) {
        try {
            String springContext = System.getProperty("spring.context");
            if (Utils.blankStr(springContext)) {
                springContext = APPLICATION_CONTEXT;
            }
            ApplicationContext ctx = new ClassPathXmlApplicationContext(springContext);

            BwnjournalExporter exporter = (BwnjournalExporter) ctx.getBean(MAIN_BEAN);

            // Exactly two or three arguments are accepted, and this is checked only after the
            // Spring context has been created.
            if (args.length < 2 || args.length > 3) {
                log.error("Invalid number of parameters. Usage: " + BwnjournalExporter.class.getName()
                        + " importFile packSize [collectionId]");
                System.exit(1);
            }

            // A parsed value of zero or less makes the process exit with status 1.
            int packSize = Utils.atoi(args[1]);
            if (packSize <= 0) {
                log.error("Invalid pack size parameter (" + args[1] + ")");
                System.exit(1);
            }
            exporter.setPackSize(packSize);

            if (args.length == 3) {
                exporter.setCollectionId(args[2]);
            }

            // With only two arguments, the collection id must already come from the bean
            // configuration.
            if (Utils.emptyStr(exporter.getCollectionId())) {
                log.error("No collection specified");
                System.exit(1);
            }

            // TODO make output dir a parameter
            exporter.setOutputDir(new File("bwnjournal-import-" + System.currentTimeMillis()));
            // The output directory name ends in the current time in milliseconds, so each run
            // writes to a new directory.
            exporter.export(new File(args[0]));
        } catch (Exception e) {
            // Any failure, including a setup error, is logged with its stack trace here.
            log.error("Export error", e);
        }
    }

    public BufferedPackWriter getWriter() {
        return writer;
    }

    public void setWriter(BufferedPackWriter writer) {
        this.writer = writer;
    }

    /**
     * The service is not stored. If it is Configurable and isPrepared() returns a non-null value,
     * prepare() is called on it.
     */
    public void setIdService(IdService ids) throws Exception {
        if (ids instanceof Configurable) {
            Configurable c = (Configurable) ids;
            if (c.isPrepared() != null) {
                c.prepare();
            }
        }
    }

    private String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public int getPackSize() {
        return packSize;
    }

    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * Spring XML used when the spring.context system property is blank.
     */
    private static final String APPLICATION_CONTEXT = "classpath:pl/edu/sybeto/yadda/imports/bwnjournal/exporter-beans.xml";
    private static final String MAIN_BEAN = "bwnJournalExporter";
}
