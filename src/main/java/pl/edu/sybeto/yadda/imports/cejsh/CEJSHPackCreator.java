package pl.edu.sybeto.yadda.imports.cejsh;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.commons.impl.LoggingProgressListener;
import pl.edu.sybeto.yadda.imports.commons.impl.PackCreator;
import pl.edu.sybeto.yadda.imports.commons.impl.ZipPackWriter;

/**
 * Command line tool that reads CEJSH records from the database and writes them
 * as zipped BWMETA packs into the given directory.
 */
public class CEJSHPackCreator {
    /**
     * Arguments are positional: username, password, output directory, pack size, then an optional
     * chunk size. Only the credentials come from the command line; the driver is fixed and the
     * database URL is too, unless the setting cejsh.jdbc.url gives another.
     */
    public static void main(String[] args) throws ImportException {
        if (args.length < 4) {
            System.err.println("Usage: "+CEJSHPackCreator.class.getCanonicalName()+" <username> <password> <outDirectory> <packSize> [<chunkSize>]");
            return;
        }
        
        int chunkSize = 0;
        // A non-numeric chunk size or pack size throws NumberFormatException before any database
        // access.
        if (args.length > 4) chunkSize = new Integer(args[4]);
        // A positive chunk size switches to metadata-only mode. Zero, a negative value or no fifth
        // argument keeps the PackCreator defaults for chunking and storing originals.
        boolean metadataOnly = chunkSize > 0;
        
        String outDirectory = args[2];
        int packSize = new Integer(args[3]);
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("com.ibm.db2.jcc.DB2Driver");
        ds.setUrl(System.getProperty("cejsh.jdbc.url", "jdbc:db2://db.example:50000/cejsh"));
        ds.setUsername(args[0]);
        ds.setPassword(args[1]);
        SimpleJdbcTemplate template = new SimpleJdbcTemplate(ds);
        
        PackCreator importer = new PackCreator();
        importer.setBatchSize(packSize);
        importer.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
        importer.setCollectionName("cejsh");
        importer.setMetadataSource(new CEJSHMetadataSource(template));
        importer.setOutputDirectory(outDirectory);
        importer.setPackWriter(new ZipPackWriter());
        importer.addProgressListener(new LoggingProgressListener());
        
        if (metadataOnly) {
            importer.setChunkSize(chunkSize);
            importer.setStoringOriginals(false);
        }
        
        importer.process();
    }
}
