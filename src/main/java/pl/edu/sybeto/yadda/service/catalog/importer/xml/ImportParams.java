/*
 * Holds an import root directory and a set of strings used as an insert cache, passed to
 * runImport. Both setters keep the given reference itself, so later changes to the set are seen
 * through the getter.
 */
package pl.edu.sybeto.yadda.service.catalog.importer.xml;

import java.io.File;
import java.util.HashSet;

public class ImportParams {
    
    private File importRootDir;

    private HashSet<String> insertCache;

    /**
     * @return the importRootDir
     */
    public File getImportRootDir() {
        return importRootDir;
    }

    /**
     * @param importRootDir the importRootDir to set
     */
    public void setImportRootDir(File importRootDir) {
        this.importRootDir = importRootDir;
    }

    public void setInsertCache( HashSet<String> insertCache) {
        this.insertCache = insertCache;
    }

    public HashSet<String> getInsertCache() {
        return insertCache;
    }


}
