/*
 * Command-line tool that turns a directory of Springer files into Yadda packs. main parses the
 * options, resolves the journals file from the classpath or a URL, and calls createPacks.
 * createPacks points PackCreator at Springer content, media and metadata sources over the same
 * input directory and runs it. It then builds a report from the metadata source's file counters
 * and the importer's output counter. Exceptions from the run come back inside PackCreationResult
 * rather than being thrown.
 */
package pl.edu.sybeto.yadda.imports.springer;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.InputStreamSource;
import org.springframework.core.io.UrlResource;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

public class SpringerPackCreator 
{
	/**
	 * Outcome of createPacks: success starts true and only the exception constructor sets it
	 * false. main prints endLog when e is null and the exception message otherwise.
	 */
	public static class PackCreationResult
	{
		/** log of the last completion state */
		String endLog;		
		/** was execution successful */
		boolean success = true;
		/** - if execution was unsuccessful it should point out the Exception*/
		Exception e = null;
		/**simple constructor - for successful*/
		public PackCreationResult(String endLog) 
		{
			super();
			this.endLog = endLog;
		}
		public PackCreationResult(boolean success, String endLog) 
		{
			super();
			this.endLog = endLog;
			this.success = success;
		}
		public PackCreationResult(Exception e) 
		{
			super();
			this.e = e;
			this.success = false;
		}
	}
	private static final Logger log = LoggerFactory.getLogger(SpringerPackCreator.class); 
	/**
	 * Long option names, also used as keys for hasOption and getOptionValue in main.
	 */
	protected static final String O_INDIR = "in-dir";
	protected static final String O_OUTDIR = "out-dir";
	protected static final String O_PACKSIZE = "pack-size";
	protected static final String O_CHUNKSIZE = "chunk-size";
	protected static final String O_JOURNALS = "journals";
	protected static final String O_HELP = "help";
	protected static final String O_FILE_PREFIX = "file-pref";
	protected static final String O_SEPARATE_JOURNALS = "separate-journals";
	
	/**
	 * Only in-dir and out-dir are required, so leaving either out makes parsing throw a
	 * ParseException and print the usage text, even when -h is given.
	 */
	protected static Options defineOptions()
	{
		Options options = new Options();
		
		Option o;
		o = new Option("i", O_INDIR, true, "directory with springer original files");
		o.setRequired(true);
		options.addOption(o);
		
		o = new Option("o", O_OUTDIR, true, "Output director for yadda packs(some files could be overritten)");
		o.setRequired(true);
		options.addOption(o);

		o = new Option("p", O_PACKSIZE, true, "Size of pack");
		o.setRequired(false);
		options.addOption(o);

		o = new Option("c", O_CHUNKSIZE, true, " size of chunk 0 - for no chunking - if chunksize >0 importing only metadata default 0");
		o.setRequired(false);
		options.addOption(o);
		
		o = new Option("j", O_JOURNALS, true, "location of file with journals dafault to: " + "cp:///pl/edu/sybeto/yadda/imports/springer/journals.xml");
		o.setRequired(false);
		options.addOption(o);
		
		o = new Option("s", O_SEPARATE_JOURNALS, false, "Produce journals in separate packs");
		o.setRequired(false);
		options.addOption(o);
		
		o = new Option("f", O_FILE_PREFIX, true, "prefix of files conteinig packs");
		o.setRequired(false);
		options.addOption(o);

		o = new Option("h", O_HELP, false, "this help message");
		options.addOption(o);

		return options;
	}

	/**
	 * Prints to standard output at width 80, with 1 space of left padding and 2 before each
	 * description. The flush is needed because the writer is not closed, so without it the text
	 * could stay buffered.
	 */
	protected static void usage(Options options)
	{
		HelpFormatter formatter = new HelpFormatter();
		PrintWriter writer = new PrintWriter(System.out);
		formatter.printUsage(writer, 80, SpringerPackCreator.class.getSimpleName(), options);
		formatter.printOptions(
				writer, 
				80,  
				options, 
				1, 
				2);
		writer.flush();
	}
	/**
	 * Passes a null prefix, so PackCreator keeps its own pack naming.
	 */
	public PackCreationResult createPacks(String inDirectory, String outDirectory, int packSize, int chunkSize, String commandLine, InputStreamSource journalsSource, boolean separateJournals)
	{
		return createPacks(inDirectory, outDirectory, packSize, chunkSize, commandLine, journalsSource, separateJournals, null);
	}
	public PackCreationResult createPacks(String inDirectory, String outDirectory, int packSize, int chunkSize, String commandLine, InputStreamSource journalsSource, boolean separateJournals, String fileNamePrefix)
	{
		// boolean informing that this is metadata import
		boolean metadataOnly = chunkSize > 0;
		// A chunk size above zero switches to a metadata-only import. For example, chunk 0 gives a
		// full import with content and originals, while chunk 100 drops the content source, writes
		// chunks of 100 and does not store originals.
		PackCreator importer = new PackCreator();
		// size of pack
		importer.setBatchSize(packSize);
		importer.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
		importer.setCollectionName("springer");
		
		// All three sources read the same inDirectory. The metadata source reads the journals file
		// in its constructor, and its found and failed file counters feed the report below.
		SpringerNewContentSource contectSource = new SpringerNewContentSource(inDirectory);
		importer.setContentSource(contectSource);
		SpringerNewMediaSource mediaSource = new SpringerNewMediaSource(inDirectory);
		importer.setMediaSource(mediaSource);
		SpringerNewMetadataSource mdSource = new SpringerNewMetadataSource(inDirectory, new SpringerParserImpl(), journalsSource);
		importer.setMetadataSource(mdSource);
		
		importer.setOutputDirectory(outDirectory);
		importer.setPackWriter(new ZipPackWriter());
		// Journals get their own pack writer only when the separate-journals flag is given.
		if (separateJournals) {
			importer.setJournalPackWriter(new ZipPackWriter());
		}
		
		importer.addProgressListener(new LoggingProgressListener());
		
		importer.setCommandLine(commandLine);
		// metadata-only import: no content, chunked, without originals
		if (metadataOnly) {
			// This must come after the setContentSource call above, because it overrides it for
			// metadata-only runs.
			importer.setContentSource(null);
			importer.setChunkSize(chunkSize);
			importer.setStoringOriginals(false);
		}
		if (fileNamePrefix!=null)
			importer.setPackNamePrefix(fileNamePrefix);
		
		
		try
		{
			// The counters are read only after process, since the metadata source increments them
			// while processing.
			importer.process();
			StringBuilder outCommunicate = new StringBuilder();
			outCommunicate.append("Springer Importer found: ");
			outCommunicate.append(mdSource.getFoundDataFiles());
			outCommunicate.append(" springer files with metadata,\n which should be equal to number of articles.\n");
			outCommunicate.append(mdSource.getFailedParsingFiles());
			outCommunicate.append(" of this files failed during parsing\n");
			// when only metadata
			if (metadataOnly) {
				outCommunicate.append("it was matadata import counting of saving elements has been turned off\n");
			}
			else
			{
				// Output counts are reported only for full imports.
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
			return new PackCreationResult(outCommunicate.toString()); 
		}
		catch(Exception e1)
		{
			// Any exception, including one raised while building the report, ends up here, and
			// endLog stays null.
			return new PackCreationResult(e1);
		}
	}
	public static void main(String[] args) throws Exception
	{
		Options options = defineOptions();
		CommandLineParser parser = new GnuParser();

		try
		{
			// this should extract the options from the CLI command
			CommandLine commandLine = parser.parse(options, args);
			// Help reuses the ParseException path so that only the usage text is printed.
			if (commandLine.hasOption(O_HELP)) throw new ParseException("");
			// Defaults to 0, a full import. A non-numeric value throws NumberFormatException,
			// which is not caught here and leaves main.
			int chunkSize = new Integer(commandLine.getOptionValue(O_CHUNKSIZE, "0"));
			
			// this is the files with journals
			String journalsSourceName = commandLine.getOptionValue(O_JOURNALS, "cp:///pl/edu/sybeto/yadda/imports/springer/journals.xml");
			InputStreamSource journalsSource = null;
			if (journalsSourceName.startsWith("cp://")) {
			    journalsSource = new ClassPathResource(journalsSourceName.substring(5));
			}
			else 
			    journalsSource = new UrlResource(journalsSourceName);
			// handle input and output directories
			String inDirectory = commandLine.getOptionValue(O_INDIR);
			log.debug("input directory: {}", inDirectory);
			// handle input and output directories
			String outDirectory = commandLine.getOptionValue(O_OUTDIR);
			log.debug("output directory: {}", outDirectory);
			// size of pack
			int packSize = new Integer(commandLine.getOptionValue(O_PACKSIZE, "1024"));

			SpringerPackCreator packCreator = new SpringerPackCreator();
			// Rebuilds the invocation as the class name followed by each argument separated by
			// single spaces, and passes it to the importer as its command line.
			StringWriter wri = new StringWriter();
			wri.write(SpringerPackCreator.class.getName());
			for (String s: args)
			{
				wri.append(" ");
				wri.append(s);
			}
			String command = wri.toString();
			log.debug("command: {}", wri);
			// The prefix is null when -f is absent, which keeps the default naming.
			PackCreationResult result = packCreator.createPacks(inDirectory, outDirectory, packSize, chunkSize, command, journalsSource, commandLine.hasOption(O_SEPARATE_JOURNALS), commandLine.hasOption(O_FILE_PREFIX)?commandLine.getOptionValue(O_FILE_PREFIX):null);
			// On failure only the exception message is printed, not the stack trace.
			System.out.println(result.e == null ? result.endLog : result.e.getMessage());
		}
		catch (ParseException e)
		{
			usage(options);
		}
	}
}
