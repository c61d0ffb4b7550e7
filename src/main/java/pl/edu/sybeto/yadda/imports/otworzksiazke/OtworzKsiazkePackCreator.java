/*
 * Command-line entry point that builds yadda packs for the otworz-ksiazke collection from a MySQL
 * database and a directory of book contents. main parses the options declared by defineOptions and
 * connects with the given credentials. It then configures one PackCreator with metadata and
 * content sources, a zip pack writer, the pack size, optional update-date bounds from parseDate
 * and a recorded command line, and calls process. Any ParseException, whether from bad options,
 * the help flag or a bad date, ends in the usage listing.
 */
package pl.edu.sybeto.yadda.imports.otworzksiazke;

import com.mysql.jdbc.Driver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

public class OtworzKsiazkePackCreator {

	private static final Logger log = LoggerFactory.getLogger(OtworzKsiazkePackCreator.class);

	/**
	 * These long names must match the literal strings main passes to getOptionValue and hasOption;
	 * the JDBC option is spelled jdb-url in both places.
	 */
	protected static final String O_OUTDIR = "out-dir";
	protected static final String O_PACKSIZE = "pack-size";
	protected static final String O_CHUNKSIZE = "chunk-size";
	protected static final String O_JDBC_URL = "jdb-url";
	protected static final String O_USER = "user";
	protected static final String O_PASSWORD = "password";
	protected static final String O_BOOK_DIR = "book-dir";
	protected static final String O_FROM = "from";
	protected static final String O_TO = "to";
	protected static final String O_HELP = "help";
	
	/**
	 * The JDBC url, user, password, book dir and out dir are required, so parse throws a
	 * ParseException, answered with usage, when any is absent; help takes no value.
	 */
	protected static Options defineOptions()
	{
		Options options = new Options();
		
		Option url = new Option("j",O_JDBC_URL,true,"Jdbc url");
		url.setRequired(true);
		options.addOption(url);
		Option user = new Option("u",O_USER,true,"User name");
		user.setRequired(true);
		options.addOption(user);
		Option pasw = new Option("p",O_PASSWORD,true,"Password");
		pasw.setRequired(true);
		options.addOption(pasw);
		Option dir = new Option("b",O_BOOK_DIR,true,"Directory containing contents of books");
		dir.setRequired(true);
		options.addOption(dir);
		Option outDir = new Option("o",O_OUTDIR,true,"Output director for yadda packs(some files could be overwritten)");
		outDir.setRequired(true);
		options.addOption(outDir);
		Option pack = new Option("ps",O_PACKSIZE,true,"Size of pack");
		pack.setRequired(false);
		options.addOption(pack);
		Option chunk=new Option("c", O_CHUNKSIZE, true, " size of chunk 0 - for no chunking - if chunksize >0 importing only metadata default 0");
		chunk.setRequired(false);
		options.addOption(chunk);
		Option from=new Option("f", O_FROM, true, " date after which last update of books in OK should be made (inclusive)");
		from.setRequired(false);
		options.addOption(from);
		Option to=new Option("t", O_TO, true, " date before which last update of books in OK should be made (exclusive)");
		to.setRequired(false);
		options.addOption(to);
		Option help=new Option("h",O_HELP,false,"this help message");		
		options.addOption(help);
		return options;	
	}
	
	protected static void usage(Options options)
	{
		HelpFormatter formatter = new HelpFormatter();      
		PrintWriter pw = new PrintWriter(System.out);       
		formatter.printUsage(pw,80,OtworzKsiazkePackCreator.class.getSimpleName(), options);  
		// Prints the option list at 80 columns, with 1 space of left pad and 2 before each
		// description.
		formatter.printOptions(pw,80,options,1,2);      
		pw.flush(); 
	}
	private static final String DATE_FORMAT= "yyyy-MM-dd'T'HH:mm:ss.SSS";
	/**
	 * Returns null for blank input; otherwise takes a prefix of DATE_FORMAT sized to the input,
	 * from year alone down to milliseconds. For a 16-character input, len is 18 and the pattern is
	 * yyyy-MM-dd'T'HH:mm. Any other length throws the commons-cli ParseException, which main
	 * catches and answers with usage.
	 */
	private static Date parseDate(String dateStr) throws Exception
	{	
		if(Utils.blankStr(dateStr))
			return null;		
		SimpleDateFormat format = null; 
		int len=0;
		// once the time part is present, the quoted 'T' makes the pattern two characters longer than the date
		switch(dateStr.length())
		{
			case 4: case 7: case 10:
			len=dateStr.length();
			break;
			case 13: case 16: case 19: case 23:
			len=dateStr.length()+2;
			break;
			default:
			throw new ParseException("Invalid date format ("+dateStr+")");
		}		
		format = new SimpleDateFormat(DATE_FORMAT.substring(0, len));				
		return format.parse(dateStr);
	}
	
	public static void main(String[] args) throws Exception
	{
		System.out.println(args);
		Options options = defineOptions();
		CommandLineParser parser = new GnuParser();
		try
		{
			CommandLine commandLine = parser.parse(options, args);
			// Help reuses the ParseException path, so usage is printed and nothing is imported.
			if(commandLine.hasOption("help"))
				throw new ParseException("");
			System.out.println("System encoding is: "+System.getProperty("file.encoding"));
			int chunkSize = new Integer(commandLine.getOptionValue("chunk-size","0"));
			String outDirectory = commandLine.getOptionValue("out-dir");
			int packSize  = new Integer(commandLine.getOptionValue("pack-size","1024"));
			boolean metadataOnly = chunkSize>0;	
			PackCreator importer = new PackCreator();		
			importer.setBatchSize(packSize);		
			importer.setBwmetaWriter( YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
			importer.setCollectionName("otworz-ksiazke");	
			
			String password = commandLine.getOptionValue("password");
			String user = commandLine.getOptionValue("user");
			StringWriter wri = new StringWriter();
			wri.write(OtworzKsiazkePackCreator.class.getName());
			// Records the invocation with any argument that matches the password or user, ignoring
			// case, replaced by those literal words; the password check runs first.
			for(String s : args)
			{
				wri.append(" ");
				if(!s.equalsIgnoreCase(password))
				{
					if(!s.equalsIgnoreCase(user))
					{
						wri.append(s);
					}
					else 
						wri.append("user");
				}
				else wri.append("password");
			}
			importer.setCommandLine( wri.toString());
			// The option requires a value, so the literal empty stands for an empty password.
			if(password.equals("empty"))
				password="";
			
			Driver mySqlDriver = new Driver();
			Properties props = new Properties();
			props.setProperty("user", user);
			props.setProperty("password", password);
			Connection conn = mySqlDriver.connect(commandLine.getOptionValue("jdb-url"), props);
			String booksDir = commandLine.getOptionValue("book-dir");
			importer.setContentSource(new OtworzKsiazkeContentSource(booksDir));
			importer.setMetadataSource(new OtworzKsiazkeMetadataSource(booksDir,conn));
			importer.setOutputDirectory(outDirectory);
			importer.setPackWriter(new ZipPackWriter());		
			importer.addProgressListener(new LoggingProgressListener());
			// Metadata-only mode drops the content source set just above and stores no originals.
			if (metadataOnly) {
				importer.setContentSource(null);
				importer.setChunkSize(chunkSize);
				importer.setStoringOriginals(false);
			}
			// Bounds on the books' last update, inclusive from and exclusive to; either may be
			// omitted.
			if(commandLine.hasOption("from"))
			{
				Date from = parseDate(commandLine.getOptionValue("from"));
				importer.setFrom(from);
			}
			if(commandLine.hasOption("to"))
			{
				Date to = parseDate(commandLine.getOptionValue("to"));
				importer.setTo(to);
			}
			importer.process();
		}
		catch(ParseException e)
		{
			usage( options);
			
		}	
		
	}

}
