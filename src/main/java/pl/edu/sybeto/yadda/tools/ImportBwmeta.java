package pl.edu.sybeto.yadda.tools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.yadda.bean.Configurable;
import pl.edu.sybeto.yadda.bean.Problem;
import pl.edu.sybeto.yadda.common.unpack.UnpackException;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.service.catalog.importer.xml.Services2XmlImporter;

/**
 * Data import tool used for loading data into database. The tool supports
 * single/bulk imports to the database from bwmeta-compliant XML files
 * stored within single file/archive.  
 */
public class ImportBwmeta {
	
	private static final Log log = LogFactory.getLog(ImportBwmeta.class);
	
	
	/**
	 * Proste narzędzie do wczytywania do bazy danych wiązek plików XML
	 * zawartych w pliku/archiwum. Argumenty: ścieżka do pliku (lub archiwum) z danymi
	 * z którego ma być wykonany import;
	 * ścieżki do atrybutu <tt>importer</tt> w pliku <tt>import-bwmeta-beans.xml</tt>
	 */
	public static void main(String[] args) {
		/*Data file path*/
		String path = args[0];
		/*tags: remaining arguments */
		String[] tags = new String[args.length-1];
		// Copies every argument after the path. With only the path given, tags is an empty array.
		// At least one argument is required for args[0].
		System.arraycopy(args, 1, tags, 0, tags.length);
		// The spring.context system property overrides the bundled bean file.
		String res = System.getProperty("spring.context", 
				"classpath:pl/edu/sybeto/yadda/tools/import-bwmeta-beans.xml");
		ClassPathXmlApplicationContext ctx =
		new ClassPathXmlApplicationContext(res);
		if (ctx.containsBean("configurable"))
		{
			Configurable conf = (Configurable) ctx.getBean("configurable");
			// A null result means the beans are already prepared, so prepare runs only when
			// problems are reported.
			if (conf.isPrepared() != null)
			{
				try
				{
					/*
					 * perform serivices configuration scripts
					 */					
					conf.prepare();
				} catch (Exception e) {
					log.error("Couldn't prepare the service to export", e);
				}
				// Checked again after prepare because a failed prepare is only logged. Any
				// remaining problem ends the process with status 1.
				Problem[] ps = conf.isPrepared();
				if (ps != null)
				{
					log.fatal("Problems in the configuration:");
					for(Problem p : ps)
						log.fatal(" * "+p.getDescription());
					System.exit(1);
				}
			}
		}
				
		/*
		 * import
		 */
		Services2XmlImporter imp = (Services2XmlImporter) ctx.getBean("importer");
		
		imp.setTags(tags);
		
		try {
			// Import and unpack failures are logged and main returns normally.
			imp.runImport(path, null);
		} catch (ImportException e) {
			log.error("Error importing data from "+path, e);
		} catch (UnpackException e) {
			log.error("Error unpacking data from "+path, e);
		}
	}
}
