/*
 * Command-line entry point that runs one catalog export. It takes a properties path from the first
 * argument or a classpath default and publishes it as a system property. It then loads a Spring
 * context and reads the date and collection filters from the "exportParams" bean. It passes those
 * filters to the "catalogExporter" bean. Any failure is logged and not rethrown.
 */
package pl.edu.sybeto.yadda.imports.catalog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;

public class CatalogExportRunner {

    private static final Logger log = LoggerFactory.getLogger(CatalogExportRunner.class);

    private static final String APPLICATION_CONTEXT = "classpath:pl/edu/sybeto/yadda/imports/catalog/catalog-exporter-beans.xml";

    private static final String PROPERTIES = "classpath:pl/edu/sybeto/yadda/imports/catalog/catalog-exporter.properties";

    /**
     * Name of the property defining location of properties file
     */
    private static final String P_CATALOG_PROPS = "catalog.properties";

    /*
     * "yyyy-MM-dd'T'HH:mm:ss.SSS"
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static void main(String[] args) {
        try {
            String catalogProperties = args.length > 0 ? args[0] : PROPERTIES;
            // The property is set before the context is built, so it is already visible while the
            // bean definitions load.
            System.setProperty(P_CATALOG_PROPS, catalogProperties);

            log.info("Export from catalog started (properties path=" + catalogProperties + ")");
            // The "spring.context" system property, when set, replaces the default context
            // location.
            ApplicationContext ctx = new ClassPathXmlApplicationContext(System.getProperty("spring.context", APPLICATION_CONTEXT));

            // Get data for export from export parameters bean
            ExportParams params = (ExportParams)ctx.getBean("exportParams");
            Date from = parseDate(params.getDateFrom());
            Date to = parseDate(params.getDateTo());
            String collection = params.getCollection();
            // A blank collection becomes null so that the export applies no collection filter.
            if (Utils.blankStr(collection)) {
                collection = null;
            }
            log.info("Export parameters: (dateFrom=" + formatDate(from) + ", dateTo=" + formatDate(to) + ", collection=" + collection + ")");
            
            // Start export
            CatalogExporter exporter = (CatalogExporter)ctx.getBean("catalogExporter");
            exporter.export(from, to, collection);

            log.info("Export finished");
        }
        catch (Exception e) {
            log.error("Error while exporting bwmeta from catalog", e);
        }
    }

    /**
     * Blank input gives null, meaning no bound on that side. Otherwise the pattern is cut to the
     * input's length.
     */
    private static Date parseDate(String dateStr) throws Exception {
        if (Utils.blankStr(dateStr)) {
            return null;
        }

        SimpleDateFormat format = null;
        // calculate index of the end of pattern
        int len = 0;
        // Inputs of 4, 7 or 10 characters come before the quoted T and map to a pattern of the
        // same length: "2010" uses "yyyy". Inputs with a time part are two characters longer in
        // the pattern because of the quotes around T. For example, "2010-05-01T12:30" (16) uses
        // the first 18 pattern characters, "yyyy-MM-dd'T'HH:mm", and 23 uses the full 25. Any
        // other length throws an ImportException.
        switch (dateStr.length()) {
        case 4: //allow yyyy and assume yyyy-01-01
        case 7: //allow yyyy-MM and assume yyyy-MM-01
        case 10:
            len = dateStr.length();
            break;
        case 13:
        case 16:
        case 19:
        case 23:
            //allow partial date according to pattern
            len = dateStr.length() + 2;
            break;
        default:
            throw new ImportException("Invalid date format (" + dateStr + ")");
        }
        format = new SimpleDateFormat(DATE_FORMAT.substring(0, len));
        return format.parse(dateStr);
    }

    /**
     * Null-safe so that missing bounds can be logged.
     */
    private static final String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

}
