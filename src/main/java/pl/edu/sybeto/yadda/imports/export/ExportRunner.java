/*
 * Command-line entry point that loads a Spring context, picks an exporter from the exportersMap
 * bean by the first argument, and fills that exporter's import context configuration from the
 * remaining arguments before running the export. Every validation failure goes through fatal,
 * which logs and exits the JVM with status 1, so nothing after a failed check runs. The output
 * goes to a timestamped folder under the given export directory, passed to the writer through the
 * writer.pack-directory property.
 */
package pl.edu.sybeto.yadda.imports.export;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.impl.AbstractExporter;

/**
 * Simple command-line runner for exporters
 * 
 */
public class ExportRunner {

	private static final Logger log = LoggerFactory.getLogger(ExportRunner.class);

	/**
	 * Use with:
	 * -Dspring.context=classpath:pl/edu/sybeto/yadda/imports/exporter-beans.xml to
	 * select import and export beans
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// The spring.context system property overrides the default location held in
			// APPLICATION_CONTEXT at the end of the class.
			ApplicationContext ctx = new ClassPathXmlApplicationContext(System.getProperty("spring.context", APPLICATION_CONTEXT));
			Map<?, ?> exportersMap = (Map<?, ?>) ctx.getBean("exportersMap");

			if (args.length < 4) {
				fatal("Invalid number of parameters. Usage:\n" + ExportRunner.class.getName()
						+ " exportType importPath exportDir packSize [collectionId] [other config params in form of NAME=VALUE\"]");
			}

			String exportType = args[0];
			AbstractExporter exporter = (AbstractExporter) exportersMap.get(exportType);
			// For an unknown type the message lists every key of exportersMap, comma-separated, so
			// the user sees the valid choices.
			if (exporter == null) {
				StringBuffer buf = new StringBuffer();
				for (Object key : exportersMap.keySet()) {
					if (buf.length() != 0) {
						buf.append(", ");
					}
					buf.append(key);
				}
				fatal("Unknown export type. Valid export types:\n\t" + buf.toString().trim());
			}

			ImportContext context = exporter.createImportContext();
			Properties config = context.getConfig();
			if (config == null) {
				config = new Properties();
			}

			File inputPath = new File(args[1]);
			if (!inputPath.exists()) {
				fatal("File/directory " + inputPath.getAbsolutePath() + " does not exist");
			}

			// Each run writes to a fresh bwmeta-import-<current millis>/imports_new folder under
			// args[2], so earlier exports are not overwritten.
			File rootDir = new File(args[2], "bwmeta-import-" + System.currentTimeMillis());
			File outputDir = new File(rootDir, "imports_new");
			config.setProperty("writer.pack-directory", outputDir.getAbsolutePath());

			String packStr = args[3];
			// A parsed value of zero or less is rejected; the raw string, not the parsed number,
			// is what goes into the config.
			int packSize = Utils.atoi(packStr);
			if (packSize <= 0) {
				fatal("Invalid pack size parameter (" + packStr + ")");
			}
			config.setProperty("writer.pack-size", packStr);

			// A missing or empty fifth argument keeps the context's own collection id, which is
			// then only read for logging.
			String collectionId = args.length >= 5 ? args[4] : null;
			if (!Utils.emptyStr(collectionId)) {
				context.setCollectionId(collectionId);
			} else {
				collectionId = context.getCollectionId();
			}

			// Accepts NAME=VALUE with exactly one equals sign, e.g. a=b; a=b=c does not match and
			// exits through fatal despite the message saying it is ignored.
			Pattern additionalParamPattern = Pattern.compile("([^=]+)=([^=]+)");
			for (int i = 5; i < args.length; i++) {
				Matcher matcher = additionalParamPattern.matcher(args[i]);
				if (matcher.matches()) {
					config.setProperty(matcher.group(1), matcher.group(2));
				} else {
					fatal("Additional parameter [" + args[i] + "] is not of form NAME=VALUE and will be ignored");
				}
			}

			log.info("Starting export to bwmeta of import data with following arguments:");
			log.info("\texportType: " + exportType);
			log.info("\tinputPath: " + inputPath);
			log.info("\toutputDir: " + outputDir);
			log.info("\tpackSize: " + packSize);
			log.info("\tcollectionId: " + collectionId);

			// Setting the config back is needed when the context had none and a new Properties
			// object was created above.
			context.setConfig(config);

			exporter.export(inputPath, context);

		} catch (ImportException e) {
			log.error("Export error", e);
		}
	}

	private static void fatal(String str) {
		log.error(str);
		System.exit(1);
	}

	private static final String APPLICATION_CONTEXT = "classpath:pl/edu/sybeto/yadda/imports/exporter-beans.xml";

}
