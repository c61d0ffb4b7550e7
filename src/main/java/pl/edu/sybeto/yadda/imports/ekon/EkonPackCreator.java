/*
 * Command-line entry point that exports journal records from a PostgreSQL database into zipped
 * BWMETA 2.1 packs. It parses the options and builds one pooled data source, which the metadata
 * source and the content source share. It then configures a PackCreator, optionally switches it to
 * metadata-only mode, runs it and reports its output counters to the log and to standard output.
 * Any ParseException, including the one raised for the help option, skips all of this and prints
 * the usage text instead.
 */
package pl.edu.sybeto.yadda.imports.ekon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.NoRouteToHostException;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

public class EkonPackCreator {

    /**
     * Holds one static Properties object, so every PropsHolder instance returns the same shared
     * object from asProperties, and any change made through one holder is seen through all of
     * them.
     */
    public static class PropsHolder {

        public static Properties dataSourceProperties = new Properties();

        public Properties asProperties() {
            return dataSourceProperties;
        }
    }

    private final static Logger log = LoggerFactory.getLogger(EkonPackCreator.class);
    protected static final String O_OUTDIR = "out-dir";
    protected static final String O_PACKSIZE = "pack-size";
    protected static final String O_CHUNKSIZE = "chunk-size";
    protected static final String O_JOURNALS = "journals";
    protected static final String O_HELP = "help";
    protected static final String O_USER = "user";
    protected static final String O_PASSWORD = "password";

    /**
     * User, password and out-dir are required, so parsing fails with a ParseException when any of
     * them is absent, even if only help was given. Pack-size and chunk-size are optional and are
     * defaulted in main.
     */
    protected static Options defineOptions() {
        Options options = new Options();
        Option o;
        o = new Option("u", O_USER, true, "User name");
        o.setRequired(true);
        options.addOption(o);
        o = new Option("p", O_PASSWORD, true, "Password");
        o.setRequired(true);
        options.addOption(o);
        o = new Option("o", O_OUTDIR, true, "Output director for yadda packs(some files could be overritten)");
        o.setRequired(true);
        options.addOption(o);
        o = new Option("ps", O_PACKSIZE, true, "Size of pack");
        o.setRequired(false);
        options.addOption(o);
        o = new Option("c", O_CHUNKSIZE, true, " size of chunk 0 - for no chunking - if chunksize >0 importing only metadata default 0");
        o.setRequired(false);
        options.addOption(o);
        o = new Option("h", O_HELP, false, "this help message");
        options.addOption(o);
        return options;
    }

    /**
     * Prints a usage line and then the option list, both 80 columns wide, with the options
     * indented one column and their descriptions two. The flush is needed because the PrintWriter
     * wraps System.out without auto-flush.
     */
    protected static void usage(Options options) {
        HelpFormatter helpFormatter = new HelpFormatter();
        PrintWriter writer = new PrintWriter(System.out);
        helpFormatter.printUsage(writer, 80, EkonPackCreator.class.getSimpleName(), options);
        helpFormatter.printOptions(writer, 80, options, 1, 2);
        writer.flush();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(args);
        Options options = defineOptions();
        CommandLineParser parser = new GnuParser();
        try {
            CommandLine commandLine = parser.parse(options, args);
            if (commandLine.hasOption(O_HELP)) {
                // Requesting help goes through the same catch block as a parse error, so usage is
                // printed and nothing is imported.
                throw new ParseException("");
            }
            // Chunk-size defaults to "0". A non-numeric value throws NumberFormatException, which
            // the ParseException handler does not catch, so it leaves main. For example, "-c 50"
            // gives chunkSize 50 and turns metadataOnly on.
            int chunkSize = new Integer(commandLine.getOptionValue(O_CHUNKSIZE, "0"));
            boolean metadataOnly = chunkSize > 0;
            BasicDataSource ds;
            ds = new BasicDataSource();
            ds.setDriverClassName("org.postgresql.Driver");
            ds.setPassword(commandLine.getOptionValue(O_PASSWORD));
            ds.setUsername(commandLine.getOptionValue(O_USER));
            // The JDBC URL is read from the ekon.jdbc.url system property and falls back to a
            // built-in default when that property is not set.
            ds.setUrl(System.getProperty("ekon.jdbc.url", "jdbc:postgresql://203.0.113.58:5432/zeszyty"));

            // The metadata source and the content source are given the same BasicDataSource, so
            // they draw connections from one pool.
            EkonMetadataSource metadataSource = new EkonMetadataSource();metadataSource.setDataSource(ds);

            
            EkonContentSource contentSource = new EkonContentSource();
            contentSource.setDataSource(ds);
            
            PackCreator importer = new PackCreator();
            importer.setContentSource(contentSource);
            importer.setMetadataSource(metadataSource);
            String outDirectory = commandLine.getOptionValue(O_OUTDIR);
            // Pack-size defaults to 1024 and is used as the importer's batch size.
            int packSize = new Integer(commandLine.getOptionValue(O_PACKSIZE, "1024"));
            importer.setBatchSize(packSize);

            importer.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y,
                    YaddaTransformers.BWMETA_2_1));
            importer.setCollectionName("ekon");

            importer.setOutputDirectory(outDirectory);
            importer.setPackWriter(new ZipPackWriter());
            importer.addProgressListener(new LoggingProgressListener());

            /*
             imortowanie wylacznie metadanych
             */
            if (metadataOnly) {
                /*
                 * just metadata mode
                 */
                importer.setContentSource(null); // no content import
                // This block must run after the content source was set above, because it replaces
                // that source with null. Passing a positive chunk size also marks the originals as
                // chunked.
                importer.setChunkSize(chunkSize); // mark originals as chunked
                importer.setStoringOriginals(false); // no originals output
            }
            StringWriter wri = new StringWriter();
            wri.write(EkonPackCreator.class.getName());
            // Only the class name is recorded as the command line; the actual arguments are not
            // included.
            importer.setCommandLine(wri.toString());
            try {
                importer.process();
            } catch(CannotGetJdbcConnectionException ex) {
                // Only a connection failure whose root cause is NoRouteToHostException is logged
                // and swallowed. Every other failure is rethrown. When the failure is swallowed,
                // the report below is still printed.
                if (!(ex.getRootCause() instanceof NoRouteToHostException))
                    throw ex;
                NoRouteToHostException exh = (NoRouteToHostException) ex.getRootCause();
                log.error("no host : "+ex.getRootCause().getMessage(),ex.getRootCause());
            }
            StringBuilder outCommunicate = new StringBuilder();
            outCommunicate.append("EKon Importer found: \n");
            outCommunicate.append(" ids in database\n");
            // In metadata-only mode the output counters are left out of the report; otherwise
            // saved and failed counts are reported for both leaves and all elements.
            if (metadataOnly) {
                outCommunicate.append("it was metadata import counting of saving elements has been turned off\n");
            } else {
                outCommunicate.append(importer.getOutputCounter().getOutputLeafes());
                outCommunicate.append(" leafs (articles) has been saved\n");
                outCommunicate.append(importer.getOutputCounter().getOutputElements());
                outCommunicate.append(" total elements has been saved\n");
                outCommunicate.append(importer.getOutputCounter().getFailedLeafes());
                outCommunicate.append(" leafs (articles) has failed to save\n");
                outCommunicate.append(importer.getOutputCounter().getFailedElements());
                outCommunicate.append(" total elements failed to save\n");
            }
            log.info(outCommunicate.toString());
            System.out.println(outCommunicate.toString());
        } catch (ParseException e) {
            // Reached for parse errors, missing required options and the help option alike.
            usage(options);
        }
    }
}
