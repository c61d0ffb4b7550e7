/*
 * Exports journals and papers read from a read-only database into bwmeta XML files, each holding a
 * sequence of entities under a `<bwmeta>` root. `main` loads properties, wires the processors and
 * provider, and calls `setupProperties`. It then runs `doExportJournals`, `cacheJournals`,
 * `doExportPapers`, `doFlushJournals` and a final `doFlush`, in that order. Journal and paper
 * processing share one `BaztechContext`, whose buffer collects entities until a flush writes them.
 * Journal objects are held back and written last to file number 000, after references from papers
 * have been marked in `ctx.referenceMark`, while paper flushes take numbers 001, 002 and so on.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechLibrary;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaper;
import pl.edu.sybeto.yadda.repo.export.BwmetaWriter;
import pl.edu.sybeto.yadda.repo.export.ExportException;
import pl.edu.sybeto.yadda.repo.export.impl.VelocityBwmetaWriterImpl;
import pl.edu.sybeto.yadda.repo.model.ExtIdObject;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;

public class BaztechExporter {

    private static final Logger log = LoggerFactory.getLogger(BaztechExporter.class);

    /**
     * Matches ASCII control characters other than tab, LF and CR; these are removed from every
     * entity's XML just before it is written.
     */
    private static final Pattern STRIP_PATTERN = Pattern.compile("[\\p{Cntrl}&&[^\\x09\\x0a\\x0d]]");
    private static final String REPLACE_STRIPPED = "";

    /**
     * Default configuration, used by `setJournalProc` until `setupProperties` replaces it with one
     * built from the loaded properties.
     */
    private BaztechExportConfiguration configuration = new BaztechExportConfiguration();

    private JournalProcessor journalProc;
    private PaperProcessor paperProc;
    private BaztechDataProvider provider = null;
    /**
     * Shared state that both processors read and fill, including the entity buffer, the reference
     * marks and the per-year subscriber sets.
     */
    private BaztechContext ctx = new BaztechContext();

    /**
     * Journal entities set aside by `cacheJournals`, so paper flushes never write them;
     * `doFlushJournals` filters and writes them at the end.
     */
    protected Set<?> journalsBuffer = null;

    private IEditorFacade<String> editor;

    private BwmetaWriter bwmetaWriter;

    /**
     * Number of the next flush file; it starts at 1 because 0 is kept for the journal file written
     * by `doFlushJournals`.
     */
    private int flushNumber = 1;
    
    boolean dumpBadCharacters;

    /**
     * Only opened when `dumpBadCharacters` is true, so the dump code in
     * `checkCharsDoSubstitutuion` runs only under the same flag.
     */
    PrintStream unknownCharactersStream;

    /**
     * Punctuation and symbols that, together with letters, digits and whitespace, are not reported
     * in the bad-character dump.
     */
    public static final String acceptableChars = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\u00b0\u00f7\u00d7\u00ac\u00a4\u20ac\u00a3\u00bc\u00bd\u2191\u207a\u207b\u2070\u2080\u00b9\u2081\u00b2\u2082\u00b3\u2083\u2074\u2084\u2075\u2085\u2076\u2086\u2077\u2087\u2078\u2088\u2079\u2089\u00a9\u00ae\u00a7\u00a8\u2260\u00b7\u2122\u2265\u00b8\u00b1\u2264\u2248\u00b4\u2211\u2019\u201d\u00a6\u2021\u2020\u2194\u2192\u2022\u201c\u02d9\u2018?\u2013\u201e\u2014\u2212\u201c\u2030\u2018\u2039\u2208\u02db\u221e\u203a\u223c\u22a5\u02d8\u2282\u2229\u02dc\u222b\u02dd\u221a\u2245\u2261\u2202\u2286\u2207\u2206\u2550\u221d\u220b\u2205\u2217\u220f\u25ca\u24ea\u2473\u2203\u21d4\u203e\u201a\u00ad\u2026\u22c5";

    public BaztechExporter() {
        this(false);
    }

    /**
     * Failures creating the writer or the dump file are only logged, so the exporter is still
     * built, but with a null writer or stream.
     */
    public BaztechExporter(boolean dumpBadCharacters) {
        try {
            this.dumpBadCharacters = dumpBadCharacters;
            this.bwmetaWriter = new VelocityBwmetaWriterImpl();
            if(this.dumpBadCharacters) {
                // The dump file is created relative to the working directory and overwritten on
                // each run.
                this.unknownCharactersStream = new PrintStream("./unknown_chars.txt");
            }
        } catch (ExportException e) {
            log.error("Exception caught", e);
        } catch (FileNotFoundException e) {
            log.error("Exception caught", e);
        }
    }

    /**
     * Keeps the set returned by `ctx.resetBuffer()`, the journals from `doExportJournals`, so they
     * can be written after all papers.
     */
    public void cacheJournals() {
        this.journalsBuffer = ctx.resetBuffer();
    }

    /**
     * Must run after `doExportPapers`, since paper processing decides which journals are
     * referenced. If `cacheJournals` was not called first, `journalsBuffer` is null and the size
     * log throws.
     */
    public void doFlushJournals() throws Exception {
        log.info("flushing journals : "+journalsBuffer.size());
        int oldF = this.flushNumber;
        // Forces this flush into file 000. The saved number is restored afterwards, so the
        // increment made inside `doFlush` is discarded.
        this.flushNumber = 0;

        // Iterates over a copy, because removing from `journalsBuffer` while looping over it
        // directly would throw a concurrent modification exception.
        Set ready = new HashSet(journalsBuffer);
        for(Object obj : ready) {
            if(!(obj instanceof ExtIdObject))
                continue;
            ExtIdObject eid = (ExtIdObject) obj;
            // Drops only journals explicitly marked false; journals with no mark, or marked true,
            // and objects without an external id are all written.
            if(ctx.referenceMark.containsKey(eid.getExtId())) {
                if(!(ctx.referenceMark.get(eid.getExtId()))) {
                    journalsBuffer.remove(obj);
                }
            }
        }
        doFlush(journalsBuffer);
        this.flushNumber = oldF;
    }

    public IEditorFacade<String> getEditor() {
        return editor;
    }

    public void setEditor(IEditorFacade<String> editor) {
        this.editor = editor;
    }


    public JournalProcessor getJournalProc() {
        return journalProc;
    }

    /**
     * Applies the CSV settings from whichever configuration is current. When called before
     * `setupProperties`, that is the default one, and `setupProperties` applies them again from
     * the loaded properties.
     */
    public void setJournalProc(JournalProcessor journalProc) {
        this.journalProc = journalProc;
        journalProc.setContinuationsCSV(configuration.getCfg("continuations.csv"), configuration.getCfg("continuations.delimiter"));
        journalProc.setJournalsWithLocalContentCsv(configuration.getCfg("journalsWithLocalContent.csv"), configuration.getCfg("journalsWithLocalContent.delimiter"));
    }

    public PaperProcessor getPaperProc() {
        return paperProc;
    }

    public void setPaperProc(PaperProcessor paperProc) {
        this.paperProc = paperProc;
    }

    public BaztechDataProvider getProvider() {
        return provider;
    }

    public void setProvider(BaztechDataProvider provider) {
        this.provider = provider;
    }

    /**
     * Set properties.
     * @param properties
     * @throws Exception
     */
    public void setupProperties(Map<Object, Object> properties) throws Exception {

        // Without a provider the call does nothing, and the default configuration stays in effect.
        // Otherwise `journalProc` and `paperProc` must already be set, or the calls below fail on
        // null.
        if (provider == null) {
            return;
        }

        configuration = new BaztechExportConfiguration(properties);

        BasicDataSource ds = new BasicDataSource();
        // Fixed JDBC driver class; the pool is read-only by default, and it is handed to the
        // provider only at the end, after all processors are configured.
        ds.setDriverClassName("com.ibm.db2.jcc.DB2Driver");
        ds.setDefaultReadOnly(true);
        ds.setUrl(configuration.getCfg("dataSource.url"));
        ds.setUsername(configuration.getCfg("dataSource.username"));
        ds.setPassword(configuration.getCfg("dataSource.password"));

        journalProc.setContinuationsCSV(configuration.getCfg("continuations.csv"), configuration.getCfg("continuations.delimiter"));
        journalProc.setJournalsWithLocalContentCsv(configuration.getCfg("journalsWithLocalContent.csv"), configuration.getCfg("journalsWithLocalContent.delimiter"));
        journalProc.setContentPrefix(configuration.getCfg("content.prefix"));
        journalProc.setBaztechImport(configuration.getCfg("baztech.import"));
        journalProc.setImageBaseUrl(configuration.getCfg("image.base.url"));
        journalProc.setJournalContentsList(configuration.getCfg("journal.contents.list"));
        
        // Any value other than "true", ignoring case and surrounding spaces, leaves
        // publisher-only-institution off.
        if("true".equalsIgnoreCase(configuration.getCfg("publisher.institution").trim())) {
            journalProc.setPublisherOnlyInstitution(true);
        } else {
            journalProc.setPublisherOnlyInstitution(false);
        }

        paperProc.setBaztechImport(configuration.getCfg("baztech.import"));
        paperProc.setArticleContentsList(configuration.getCfg("article.contents.list"));
        paperProc.setDownloadablesContentsCsv(configuration.getCfg("content.csv"), configuration.getCfg("content.delimiter"));
        paperProc.setContentsCsv(configuration.getCfg("remote.content.csv"), configuration.getCfg("content.delimiter"));
        paperProc.setContentPrefix(configuration.getCfg("content.prefix"));

        String citationsPath = configuration.getCfg("citations.path");
        // A missing citations path is only warned about; the paper processor then keeps whatever
        // citations directory it had.
        if(Utils.emptyStr(citationsPath)) {
            log.warn("Citations path not specified.");
        } else {
            File citationDirectory = new File(citationsPath.trim());
            paperProc.setCitationsPath(citationDirectory);
        }

        // A blank threshold is passed on as null rather than parsed, so an unset property never
        // throws `NumberFormatException`.
        Double langUncertaintyTreshold = null;
        String langUncertaintyTresholdStr = configuration.getCfg("language.uncertainty.treshold");
        if(StringUtils.isNotBlank(langUncertaintyTresholdStr)){
            langUncertaintyTreshold = Double.valueOf(langUncertaintyTresholdStr);
        }
        paperProc.initLanguageIdentifier(langUncertaintyTreshold);

        provider.setDataSource(ds);
    }

    /**
     * Export journals and collect library subscriptions per journal year.
     * @throws Exception
     */
    public void doExportJournals() throws Exception {

        // Passed to the provider to limit which journals are loaded.
        String journalsFilter = configuration.getCfg("journals.filter");

        List<BaztechJournal> journals = provider.getAllJournals(journalsFilter);
        // Index used below to resolve library subscriptions, which refer to journals by numeric
        // id.
        Map<Integer, BaztechJournal> journalsById = new HashMap<Integer, BaztechJournal>();

        for(BaztechJournal journal : journals) {
            journalsById.put(journal.getId(), journal);
            try {
                // A failure on any journal is logged and rethrown, which stops the whole export.
                journalProc.doProcessJournal(ctx, journal);
            } catch (Exception e) {
                log.error("Unexpected error", e);
                throw e;
            }
        }

        // Runs once after every journal is processed, so it can see the full set of journals in
        // the context.
        journalProc.doPostProcessJournal(ctx);

        List<BaztechLibrary> libraries = provider.getAllLibraries();
        for(BaztechLibrary l: libraries) {
            for (BaztechLibrary.Subscription s : l.getSubscriptions()) {
                BaztechJournal j = journalsById.get(s.journalId);
                // Subscriptions to journals outside the filtered list are skipped.
                if (j != null) {
                    String year = s.year;
                    // Libraries are grouped per journal year. The key is the generated year id
                    // with a "year/subscribers:" prefix, so two libraries subscribing to the same
                    // journal and year land in one shared set.
                    String key = "year/subscribers:" + ctx.getBaztechIdGenerator().generateYearId(j.getTitle(), j.getIssn(), year);
                    if (!ctx.containsKey(key)) {
                        ctx.put(key, new HashSet());
                    }
                    @SuppressWarnings("unchecked")
                    Set<BaztechLibrary> subscribers = (Set<BaztechLibrary>) ctx.get(key);
                    subscribers.add(l);
                }
            }
        }
    }

    /**
     * Export papers, flushing the buffer whenever it exceeds the configured size.
     * @throws Exception
     */
    public void doExportPapers() throws Exception {

        String papersFilter = configuration.getCfg("papers.filter");
        // A missing or non-numeric `flush.size` throws here, before any database work.
        int flushSize = Integer.parseInt(configuration.getCfg("flush.size"));
        
        Connection connection = null;
        try {
            connection = provider.getDataSource().getConnection();
            connection.setReadOnly(true);

            // The configured `papers.filter` text is appended directly after the table name, so it
            // must be valid SQL such as a WHERE clause.
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM BPSJC.PAPER " + papersFilter);
            ResultSet rs = ps.executeQuery();

            int i = 0;
            while (rs.next()) {
                // The row counter is passed to the mapper as the row number, starting at 0.
                BaztechPaper paper = (BaztechPaper) provider.paperMapper.mapRow(rs, i++);
                try {
                    paperProc.doProcessPaper(ctx, paper);
                    // Flushes once the buffer holds more than `flushSize` objects. For example,
                    // with a size of 1000 the first file is written when the 1001st object
                    // arrives. Papers left in the buffer at the end are written by the final
                    // `doFlush()` in `main`.
                    if (ctx.buffer.size() > flushSize) {
                        this.doFlush();
                    }
                } catch (Exception e) {
                    // One failing paper is logged with its id and rethrown, aborting the export;
                    // the finally block still closes the connection.
                    log.error("Error processing paper " + paper.id, e);
                    throw e;
                }
            }
            log.info("Baztech import language statistics:\n" +
                    ctx.titleLangConflicts + " title language conflicts,\n" +
                    ctx.titleSameLang + " documents with main and alternative title in the same language,\n" +
                    ctx.abstractSameLang + " documents with abstracts in the same language");
        } catch (SQLException e) {
            log.error("Exception caught", e);
            throw e;
        } finally {
            // A failure while closing is only logged, so it cannot hide an exception already
            // thrown from the loop.
            try {
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                log.error("Exception caught", e);
            }
        }
    }

    /**
     * Generate bwmeta xml for a single entity
     * 
     * @param o
     */
    public String doWrite(Object o) {

        // Returns null for objects that are not exportable or that fail to render; `doFlush` skips
        // such objects rather than writing them.
        if (!(o instanceof IExportableEntity))
            return null;

        StringWriter w = new StringWriter();
        try {
            // Renders the entity into a string so it can be character-checked before reaching the
            // output file.
            this.bwmetaWriter.write(w, (IExportableEntity) o, null);
        } catch (ExportException e) {
            log.error("Cannot write exportable entity " + o, e);
            return null;
        }
        return w.toString();
    }

    /**
     * Treats the char's low byte as a cp1250 byte and decodes it, so the result is the cp1250
     * character for that byte value.
     */
    private char getCharForCp1250(char c) {
        byte[] b = new byte[] {(byte)c};
        return Charset.forName("cp1250").decode(ByteBuffer.wrap(b)).charAt(0);
    }

    private String checkCharsDoSubstitutuion(String xmls, Object o) {
        String ret = xmls;
        StringWriter sw1 = new StringWriter();
        for(char c: ret.toCharArray()) {
            // Chars 128 to 159 are C1 control codes in Unicode. Each one is replaced by the cp1250
            // character with the same byte value, which reinterprets text that was read as Latin-1
            // from cp1250 data.
            if(c>=128 && c<160) {
                sw1.append(getCharForCp1250(c));
            } else {
                sw1.append(c);
            }
        }
        ret = sw1.toString();
        
        if(dumpBadCharacters) {
            for(char c: ret.toCharArray()) {
                // Reports each character that is not a letter, digit, space or whitespace and is
                // not in `acceptableChars`. One line is printed per occurrence, so a repeated
                // character is listed every time.
                if(!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) && !Character.isWhitespace(c) && !acceptableChars.contains(""+c)) {
                    String id = "";
                    String bid = "";
                    String title = "";
                    try {
                        if (o instanceof ExtIdObject) {
                            ExtIdObject obj = (ExtIdObject) o;
                            id = obj.getExtId();
                            title = obj.getDescriptable().getDefaultName().getText();
                            // Removes the "bwmeta1.element.baztech-…-" prefix. For example, the id
                            // "bwmeta1.element.baztech-abc-123" gives the baztech id "123".
                            bid = id.replaceAll("bwmeta1.element.baztech-[^-]*-", "");
                        }
                    } catch (Exception e) {
                        // identification details are optional in the dump
                    }
                    this.unknownCharactersStream.println( c + "\t" +
                            "yadda id:" + id + " baztech id: " + bid   +
                            " title: "  + title);
                }
            }
        }
        return ret;
    }

    /**
     * A null or empty set writes no file and does not advance `flushNumber`.
     */
    public void doFlush(Set objects) throws Exception {
        if(objects == null) {
            return;
        }
        if(objects.size() == 0) {
            return;
        }
        log.info("flushing " + objects.size() + " objects");
        // The file name is the output prefix plus a flush number padded to three digits. For
        // example, prefix "out/bw-" and number 7 give "out/bw-007.xml"; numbers from 1000 upward
        // simply get more digits.
        File f = new File(configuration.getCfg("output.prefix")
                + String.format("%03d", flushNumber) + ".xml");
        if (f.getParentFile() != null) {
            // Creates missing output directories so the first flush into a new folder does not
            // fail.
            f.getParentFile().mkdirs();
        }
        flushNumber++;
        log.info("Writing next flush file: " + f.getAbsolutePath());
        FileOutputStream fos = new FileOutputStream(f);
        Writer w = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The configured DTD declaration goes between the XML declaration and the root element.
        w.write(configuration.getCfg("dtd.string"));
        w.write("\n");
        // prepare the bwmeta root tag
        w.write("<bwmeta>\n");
        for (Object o : objects) {
            String xml = doWrite(o);
            if (xml != null) {
                // Character substitution runs first and the control-character strip runs last, so
                // the dump sees the substituted text.
                xml = this.checkCharsDoSubstitutuion(xml, o);
                w.write(STRIP_PATTERN.matcher(xml).replaceAll(REPLACE_STRIPPED));
            }
        }
        // close the root tag
        w.write("</bwmeta>\n");
        w.close();
    }

    /**
     * Writes whatever the shared context has buffered since the last reset.
     */
    public void doFlush() throws Exception {
        Set objects = ctx.resetBuffer();
        doFlush(objects);
    }

    public static void main(String[] args) throws Exception {
        String properties = "classpath://pl/edu/sybeto/yadda/imports/baztech/provider.properties";// default location
        if (args.length >= 1) {
            properties = args[0];
        }
        boolean dumpBadCharacters = false;
        // The character dump is enabled only when exactly two arguments are given and the second
        // is "-log-chars", ignoring case.
        if (args.length == 2 && "-log-chars".equalsIgnoreCase(args[1])) {
            dumpBadCharacters = true;
        }

        Properties props = new Properties();
        if (properties.startsWith("classpath://")) {
            props.load(BaztechExporter.class.getClassLoader().getResourceAsStream(properties.substring("classpath://".length())));
        } else if (properties.startsWith("http://") || properties.startsWith("https://") || properties.startsWith("file://")) {
            URL url = new URL(properties);
            props.load(url.openStream());
        } else {
            File f = new File(properties);
            props.load(new FileInputStream(f));
        }

        BaztechDataProvider provider = new BaztechDataProvider();
        BaztechExporter exporter = new BaztechExporter(dumpBadCharacters);

        exporter.setPaperProc(new PaperProcessor());
        exporter.setJournalProc(new JournalProcessor());
        exporter.setProvider(provider);
        // Must follow the three setters: it configures both processors and gives the provider its
        // data source.
        exporter.setupProperties(props); // to itself and other processors

        exporter.doExportJournals();
        exporter.cacheJournals();
        log.debug("Journals Cached");
        exporter.doExportPapers();
        log.debug("Papers exported - Flashing journals");
        // Journals are written after the papers, so the reference marks set while processing
        // papers decide which journals are kept.
        exporter.doFlushJournals();
        log.debug("Flushing remaining objects");
        // Writes the papers still buffered after the last size-triggered flush.
        exporter.doFlush();
    }

}
