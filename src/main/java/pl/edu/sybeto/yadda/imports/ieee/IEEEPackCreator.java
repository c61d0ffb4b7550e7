/*
 * Command-line tool that turns one directory of the classic metadata layout into packs. main
 * parses the shared options, builds ProcessingAdditionalParams and passes in-dir and out-dir
 * straight to processClassicalMetadataDir, with no directory walk or type detection.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import java.io.StringWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates packs for IEEE meta data.
 */
public class IEEEPackCreator extends IEEEPackCreatorCommons {

	private static final Logger log = LoggerFactory.getLogger(IEEEPackCreator.class);

	
	protected static Options defineOptions() {
	     return IEEEPackCreatorCommons.defineOptionsBasis();
	     
 }
 
	
	public static void main(String[] args) throws Exception
    {
        
		Options options = defineOptions();
        CommandLineParser parser = new GnuParser();
        try {

        	CommandLine commandLine = parser.parse(options, args);
            // Asking for help reuses the ParseException path, so usage is printed and nothing is
            // processed.
            if (commandLine.hasOption("help")) {
                throw new ParseException("");
            }

            IEEEPackCreatorCommons.ProcessingAdditionalParams params= new IEEEPackCreatorCommons.ProcessingAdditionalParams();
            // chunk-size defaults to 0 and pack-size to 1024. A non-numeric value throws
            // NumberFormatException, which leaves main because it declares throws Exception.
            params.chunkSize=new Integer(commandLine.getOptionValue("chunk-size","0"));
        	
            
            String inDirectory = commandLine.getOptionValue("in-dir");
            String outDirectory=commandLine.getOptionValue("out-dir");
            params.packSize=new Integer(commandLine.getOptionValue("pack-size","1024"));

            StringWriter wri=new StringWriter();
            wri.write(IEEEPackCreator.class.getName());
            for(String s: args){
                wri.append(" ");
                wri.append(s);
            }
            // Records the invocation in the params: the class name followed by each argument,
            // separated by spaces.
            params.commandLine=wri.toString();
            if(commandLine.hasOption("file-pref"))
                params.packNamePrefix=commandLine.getOptionValue("file-pref");
            IEEEPackCreatorCommons.ImportStats s= new IEEEPackCreatorCommons.ImportStats();
       	    processClassicalMetadataDir(inDirectory, outDirectory, params, s);
        } catch (ParseException e)  { 
        	IEEEPackCreator.usage(options); }

        return;

    }

}
