/*
 * Command-line entry point that builds packs for the psjc collection from a DB2 database, read
 * through a SimpleJdbcTemplate over a DBCP pool. Positional arguments give the credentials, the
 * output directory and the pack size, plus an optional chunk size and an ISSN/year filter.
 * PackCreator gets only a metadata source and a zip writer, then runs.
 */
package pl.edu.sybeto.yadda.imports.psjc;

import java.io.StringWriter;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

public class PSJCPackCreator {

	public static void main(String[] args) throws ImportException {
		
		// Arguments 0 to 3 are required; with fewer, the usage line is printed and nothing is
		// imported.
		if (args.length < 4) {
			System.err.println("Usage: " + PSJCPackCreator.class.getCanonicalName() + " <username> <password> <outDirectory> <packSize> [<chunkSize>] [-i<issn> [year]]" );
			return;
		}
		
		int chunkSize = 0;
		String onlyIssn = null;
		String onlyYear = null;
	
		boolean chunkReady = true;
		// Scans the optional tail: an argument starting with -i gives the ISSN from its remainder
		// and the next argument, if any, as the year; from then on no argument counts as chunk
		// size. For u pw out 500 20 -iX Y, chunkSize is 20, onlyIssn X and onlyYear Y.
		if (args.length > 4) {
			for (int i = 4; i < args.length; i++) {
				if (args[i].startsWith("-i")) {
					onlyIssn = args[i].substring(2);
					if (args.length >= i + 2) {
						onlyYear = args[i + 1];
					}
					chunkReady = false;
				} else {
					if (chunkReady) {
						chunkSize = new Integer(args[i]);
					}
				}
			}
		}
		
		boolean metadataOnly = chunkSize>0;	
		String outDirectory = args[2];
		int packSize = new Integer(args[3]);
		
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName("com.ibm.db2.jcc.DB2Driver");	
		// The psjc.jdbc.url system property overrides the built-in URL.
		ds.setUrl(System.getProperty("psjc.jdbc.url", "jdbc:db2://db.example:50000/psjc"));
		ds.setUsername(args[0]);
		ds.setPassword(args[1]);

		SimpleJdbcTemplate template = new SimpleJdbcTemplate(ds);
		System.out.println(ds.getDriverClassName());
		
		PackCreator importer = new PackCreator();		
		importer.setBatchSize(packSize);

		importer.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
		importer.setCollectionName("psjc");
		PSJCMetadataSource source;
		if (onlyIssn != null) {
			source = new PSJCMetadataSource(template, onlyIssn, onlyYear);
		} else {
			source = new PSJCMetadataSource(template);
		}

		source.setPublisherElements(false);
		// Called directly, after the publisher flag is set and before the source goes to the
		// importer.
		source.afterPropertiesSet();
		importer.setMetadataSource(source);

		importer.setOutputDirectory(outDirectory);
		importer.setPackWriter(new ZipPackWriter());


		StringWriter wri = new StringWriter();
		wri.write(PSJCPackCreator.class.getName());
		for (String s : args) {
			wri.append(" ");
			// keep the password out of the recorded command line
			if (!s.equals(args[1])) {
				wri.append(s);
			} else {
				wri.append("password");
			}
		}
		importer.setCommandLine(wri.toString());

		System.out.println(ds.getDriverClassName());
		
		importer.addProgressListener(new LoggingProgressListener());
		
		System.out.println(ds.getDriverClassName());

		if (metadataOnly) {
			importer.setChunkSize(chunkSize);
			importer.setStoringOriginals(false);
		}
		
		importer.process();


	}

}
