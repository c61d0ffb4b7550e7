package pl.edu.sybeto.yadda.service.catalog.importer.xml;

import java.io.File;

import pl.edu.sybeto.yadda.common.unpack.UnpackException;
import pl.edu.sybeto.yadda.imports.ImportException;

/**
 *         This interface is responsible for importing data to YADDA catalog.
 */
public interface XmlImporter {

    /**
     * Imports from a file, directory or archive path; importXml handles a single XML file.
     */
    public void runImport( String path, ImportParams params) throws ImportException, UnpackException;

    public void importXml( File xmlFile) throws ImportException;

}
