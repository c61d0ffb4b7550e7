/*
 * Provides the shared command-line options and per-source import routines that turn IEEE metadata
 * directories and zip archives into packs. `defineOptionsBasis` builds the common options and
 * `usage` prints them. `ProcessingAdditionalParams` carries the parsed settings and configures
 * each new `PackCreator` in `setUpPackCreator`. Each `process*` routine creates the output
 * directory, a fresh `PackCreator` and a metadata source that records the archive files it opens
 * in a list, then runs the import, reports the counters and closes those archives. `ImportStats`
 * is passed to every routine and keeps adding up totals, so `writeStats` can print a summary after
 * all runs.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.zip.ZipFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ToplevelParserFactory;

public class IEEEPackCreatorCommons {

    private final static Logger log = LoggerFactory.getLogger(IEEEPackCreatorCommons.class);

    /**
     * Long option names registered by defineOptionsBasis; the matching short names are i, o, p, c,
     * f and h.
     */
    protected static final String O_INDIR = "in-dir";
    protected static final String O_OUTDIR = "out-dir";
    protected static final String O_PACKSIZE = "pack-size";
    protected static final String O_CHUNKSIZE = "chunk-size";
    protected static final String O_FILE_PREFIX = "file-pref";
    protected static final String O_HELP = "help";

    String[] classicalDirStricture = new String[]{"metadata", "pdf_data"};//on upper level metadata dir other upper, and middle levels on level of pdf_data
    String[] xmlsInZipSoloPdfOnUpperLevel = new String[]{"ieee2007/ieee2007_Q1-2"};//xmls in zip - pdf on upperLevel
    String[] newKindDirStructure = new String[]{"IEEEcnf", "IEEEper", "IEEEstd"};

    public static enum DIR_TYPE {

        CLASSIC,
        OLD_ZIP, // all archives in one lel, but not the top level
        NEW, //IEEEcdn, IEEEper, IEEEstd all is on zip
        NONE_DIVE, // no archive pdfs and xmls but in accending order no zip files
        NONE_UP // no archive pdfs and xmls but in descenting order no zip files
    };

    /**
     * Input and output directories are marked required, so parsing a command line without them
     * fails; pack size, chunk size and file prefix each take a value but may be left out, and help
     * is a flag without a value.
     */
    protected static Options defineOptionsBasis() {
        Options options = new Options();

        Option oInput = new Option("i", O_INDIR, true,
            "directory with IEEE original files");
        oInput.setRequired(true);
        options.addOption(oInput);

        Option oOutput = new Option("o", O_OUTDIR, true,
            "Output director for yadda packs(some files could be overritten)");
        oOutput.setRequired(true);
        options.addOption(oOutput);

        Option oPackSize = new Option("p", O_PACKSIZE, true, "Size of pack");
        oPackSize.setRequired(false);
        options.addOption(oPackSize);

        Option oChunkSize = new Option("c", O_CHUNKSIZE, true, " size of chunk 0 - for no chunking - if chunksize >0 importing only metadata default 0");
        oChunkSize.setRequired(false);
        options.addOption(oChunkSize);

        Option oFilePref = new Option("f", O_FILE_PREFIX, true, "prefix of files conteinig packs");
        oFilePref.setRequired(false);
        options.addOption(oFilePref);

        Option oHelp = new Option("h", O_HELP, false, "this help message");
        options.addOption(oHelp);

        return options;
    }

    protected static void usage(Options options) {
        HelpFormatter helpFormatter = new HelpFormatter();
        // The writer wraps System.out and is only flushed, not closed, so standard output stays
        // usable afterwards.
        PrintWriter writer = new PrintWriter(System.out);

        // Prints the usage line wrapped at 80 columns with the class's simple name as the program
        // name, then the option list with left padding 1 and description padding 2.
        helpFormatter.printUsage(writer, 80, IEEEPackCreatorCommons.class.
            getSimpleName(),
            options);
        helpFormatter.printOptions(writer, 80, options, 1, 2);
        writer.flush();
    }

    /**
     * additional parsing put in one place
     */
    public static class ProcessingAdditionalParams {

        /**
         * size of one chunk if zero textFull elements are included in output
         */
        int chunkSize;
        /**
         * number of articles in each part of pack, if small preams are used
         */

        int packSize;

        /**
         * Passed to every PackCreator unchanged through setCommandLine.
         */
        String commandLine;
        /**
         * Writer that serialises the Y model as BWMETA 2.1; the same instance is handed to every
         * creator set up from this params object.
         */
        MetadataWriter<YExportable> writer = YaddaTransformers.BTF.getWriter(YaddaTransformers.Y,
            YaddaTransformers.BWMETA_2_1);

        String collectionName = "ieee";
        /**
         * Applied to the creator only when non-null, so by default the creator keeps its own pack
         * name prefix.
         */
        String packNamePrefix = null;

        ElsevierContentSource contentSource;
        ToplevelParserFactory toplevelParserFactory;
        IEEEMetadataDirParser[] parsers;

        boolean metadataOnly;

        /**
         * Rebuilds the content source, parser factory and parser array on every call, so each
         * PackCreator gets its own content source and parsers, and the previous ones are no longer
         * reachable from this object. The array holds a single IEEEMetadataDirNewParser wired to
         * that content source.
         */
        public void setUpPackCreator(PackCreator creator) {
            this.contentSource = new ElsevierContentSource();
            this.toplevelParserFactory = new ToplevelParserFactory();
            this.parsers = new IEEEMetadataDirParser[]{
                        new IEEEMetadataDirNewParser(this.contentSource, this.toplevelParserFactory)

                    };

            // A positive chunk size switches to metadata-only import: with chunkSize 500,
            // metadataOnly is true, so the content source is unset, chunks of 500 are used and
            // originals are not stored; 0 or a negative value keeps full-text content.
            this.metadataOnly = chunkSize > 0;
            creator.setBatchSize(packSize);
            creator.setBwmetaWriter(this.writer);
            creator.setCollectionName(this.collectionName);
            creator.setContentSource(this.contentSource);
            creator.setPackWriter(new ZipPackWriter());

            creator.addProgressListener(new LoggingProgressListener());
            if (this.metadataOnly) {
                // Overrides the content source set a few lines above, so no PDF or multimedia
                // bytes go into metadata-only packs.
                creator.setContentSource(null);
                creator.setChunkSize(this.chunkSize);
                creator.setStoringOriginals(false);
            }
            creator.setPackWriter(new ZipPackWriter());
            creator.setCommandLine(this.commandLine);
            if (this.packNamePrefix != null) {
                creator.setPackNamePrefix(this.packNamePrefix);
            }
        }
    }

    /**
     * Running totals over several import runs; processOutputOfPackCreatorInformation adds to them
     * and writeStats prints them.
     */
    public static class ImportStats {

        int parsedArticles = 0;
        int savedArticles = 0;
        int allSavedElements = 0;
        int failedArticles = 0;
        int failedElements = 0;
    }

    /**
     * Sums the with-PDF counts of params.parsers, which setUpPackCreator replaced for this
     * creator, so it must be called before params sets up another creator. The creator's save and
     * failure counters are added only for full imports, so metadata-only runs raise just the
     * parsed count. The same text goes to the log and to standard output.
     */
    public static void processOutputOfPackCreatorInformation(PackCreator importer, ProcessingAdditionalParams params, ImportStats stats) {
        StringBuilder outCommunicate = new StringBuilder();
        int parsedArticles = 0;
        for (IEEEMetadataDirParser pars : params.parsers) {
            parsedArticles += pars.getParsedElementsWithPDFsNumber();
        }
        outCommunicate.append("IEEE Importer found: \n");
        outCommunicate.append(parsedArticles);
        stats.parsedArticles += parsedArticles;
        outCommunicate.append(" elemnts wioth pdfs which should equal numer of articles\n");
        if (params.metadataOnly) {
            outCommunicate.append("it was matadata import counting of saving elements has been turned off\n");
        } else {
            outCommunicate.append(importer.getOutputCounter().getOutputLeafes());
            stats.savedArticles += importer.getOutputCounter().getOutputLeafes();
            outCommunicate.append(" leafs (articles) has been saved\n");
            outCommunicate.append(importer.getOutputCounter().getOutputElements());
            stats.allSavedElements += importer.getOutputCounter().getOutputElements();
            outCommunicate.append(" total elements has been saved\n");
            outCommunicate.append(importer.getOutputCounter().getFailedLeafes());
            stats.failedArticles += importer.getOutputCounter().getFailedLeafes();
            outCommunicate.append(" leafs (articles) has failed to save\n");
            outCommunicate.append(importer.getOutputCounter().getFailedElements());
            stats.failedElements += importer.getOutputCounter().getFailedElements();
            outCommunicate.append(" total elements failed to save\n");

        }
        log.info(outCommunicate.toString());
        System.out.println(outCommunicate.toString());
    }

    /**
     * write statistics of all importers worker
     *
     * @param stats
     */
    public static void writeStats(ImportStats stats) {
        // Prints the totals gathered over all runs; for metadata-only runs they contain only the
        // parsed count.
        StringBuilder outCommunicate = new StringBuilder();
        int parsedArticles = 0;
        outCommunicate.append("\n\nIEEE All importers Importer found: \n");
        outCommunicate.append(stats.parsedArticles);
        outCommunicate.append(" elemnts wioth pdfs which should equal numer of articles\n");
        outCommunicate.append(stats.savedArticles);
        outCommunicate.append(" leafs (articles) has been saved\n");
        outCommunicate.append(stats.allSavedElements);
        outCommunicate.append(" total elements has been saved\n");
        outCommunicate.append(stats.failedArticles);
        outCommunicate.append(" leafs (articles) has failed to save\n");
        outCommunicate.append(stats.failedElements);
        outCommunicate.append(" total elements failed to save\n");

        log.info(outCommunicate.toString());
        System.out.println(outCommunicate.toString());
    }

    /**
     * mkdirs creates any missing parent directories, and an existing directory is accepted. An
     * ImportException is logged with the input path and not rethrown, so reporting and archive
     * closing still happen and the caller can go on to the next input.
     */
    public static void processClassicalMetadataDir(String inDirectory, String outDirectory, ProcessingAdditionalParams params, ImportStats stats) {
        File fo = new File(outDirectory);
        fo.mkdirs();

        PackCreator importer = new PackCreator();
        params.setUpPackCreator(importer);

        // Filled by the metadata source with the file objects it opens; it has to stay alive until
        // closeZipsFromList runs after process.
        ArrayList<FileObject> toCloseList = new ArrayList<FileObject>();

        IEEEMetadataClassicalSource mdSource = new IEEEMetadataClassicalSource(params.parsers, inDirectory, toCloseList);

        importer.setMetadataSource(mdSource);
        importer.setOutputDirectory(outDirectory);
        try {
            importer.process();
        } catch (ImportException ex) {
            log.error(inDirectory, ex);
        }
        processOutputOfPackCreatorInformation(importer, params, stats);
        closeZipsFromList(toCloseList, inDirectory);
    }

    /**
     * Same flow as the classic directory, but for one zip file of XMLs whose PDFs are looked up in
     * the separate pdfDir.
     */
    public static void processOldZipFile(String inFile, String outDirectory, File pdfDir, ProcessingAdditionalParams params, ImportStats stats) {
        File fo = new File(outDirectory);
        fo.mkdirs();
        PackCreator importer = new PackCreator();
        params.setUpPackCreator(importer);

        ArrayList<FileObject> toCloseList = new ArrayList<FileObject>();
        IEEEMetadataOldZipXmlSource mdSource = new IEEEMetadataOldZipXmlSource(params.parsers, inFile, pdfDir, toCloseList);

        importer.setMetadataSource(mdSource);
        importer.setOutputDirectory(outDirectory);
        try {
            importer.process();
        } catch (ImportException ex) {
            log.error(inFile, ex);
        }
        processOutputOfPackCreatorInformation(importer, params, stats);
        closeZipsFromList(toCloseList, inFile);

    }

    /**
     * Same flow for a zip in the new layout; this routine also requests garbage collection at the
     * end.
     */
    public static void processNewZipFile(String inFile, String outDirectory, ProcessingAdditionalParams params, ImportStats stats) {
        File fo = new File(outDirectory);
        fo.mkdirs();
        PackCreator importer = new PackCreator();
        params.setUpPackCreator(importer);

        ArrayList<FileObject> toCloseList = new ArrayList<FileObject>();
        IEEENewZipMetadataSource mdSource = new IEEENewZipMetadataSource(params.parsers, inFile, toCloseList);
        importer.setMetadataSource(mdSource);
        importer.setOutputDirectory(outDirectory);

        try {
            importer.process();
        } catch (ImportException ex) {
            log.error(inFile, ex);
        }
        processOutputOfPackCreatorInformation(importer, params, stats);
        closeZipsFromList(toCloseList, inFile);
        System.gc();
    }

    /**
     * Closes each file object and, when it belongs to a zip file system, closes that file system
     * too so the archive itself is released. A FileSystemException on one entry is logged with the
     * input name, and the loop moves on to the next entry.
     */
    private static void closeZipsFromList(ArrayList<FileObject> toCloseList, String inFile) {
        for (FileObject f : toCloseList) {
            try {
                f.close();

               if(f.getFileSystem() instanceof ZipFileSystem){
                        ((ZipFileSystem)f.getFileSystem()).close();
               }

            } catch (FileSystemException ex) {
                log.error(inFile, ex);
            }
        }
        System.gc();
    }
}
