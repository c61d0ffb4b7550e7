/*
 * Walks a file, directory or archive and calls importXml for each XML document it selects, leaving
 * parsing to subclasses. runImport chooses between unpacking an archive and importing the path
 * directly; both routes go through doImport and importFile. For a directory, the presence of the
 * imports and fragments subdirectories decides which files are read. When both exist, only the
 * fragments whose paths appear in the text of the imports files are imported. The count field is
 * shared across these calls and reset after each doImport.
 */
package pl.edu.sybeto.yadda.service.catalog.importer.xml;

import org.apache.regexp.CharacterIterator;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.regexp.StringCharacterIterator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import pl.edu.sybeto.yadda.common.unpack.UnpackException;
import pl.edu.sybeto.yadda.common.unpack.Unpacker;
import pl.edu.sybeto.yadda.imports.ImportException;

/**
 * Import data
 * <p>
 * This class is responsible for importing data to YADDA catalog.
 * It crawls through the folder and imports files.
 * 
 */
public abstract class ImportData implements XmlImporter {

    private static final Logger log = Logger.getLogger(ImportData.class);

    /**
     * Matches relative paths that begin with "fragments" and end in "xml" inside the text of
     * import files; each match is resolved against the root directory.
     */
    private final String xmlFilePattern = "fragments[\\d\\w-/]*.xml";

    private static final String IMPORT_SUBDIRECTORY = "imports";

    private static final String FRAGMENTS_SUBDIRECTORY = "fragments";

    /**
     * Number of documents passed to importXml in the current doImport run. The log lines report
     * it, and doImport sets it back to zero afterwards.
     */
    int count = 0;

    /**
     * The archive type is decided only by suffix. Anything else, including a plain directory or a
     * single .xml file, goes to doImport. A null path fails at once.
     */
    public void runImport( String path, ImportParams params) throws ImportException, UnpackException {
        
        if( path == null) {
            throw new ImportException( "Path parameter is null!");
        }
            
        if( path.endsWith( ".tar.gz")||path.endsWith( ".tar")||path.endsWith( ".gzip")||path.endsWith( ".bz2"))
            importArchive( new File( path), params);
        else
            doImport( new File( path));

    }

    /**
     * Unpacks into a temporary directory, imports it as a directory tree, then deletes it. A
     * failed deletion is logged as a warning and does not fail the import.
     */
    public void importArchive( File f, ImportParams importParams) throws ImportException, UnpackException {
        log.info("Importing archive file " + f.getAbsolutePath() + ".");
        File rootDir = Unpacker.unpackToTemp(f);
        log.info("Archive file unpacked to " + rootDir.getAbsolutePath() + " directory.");
        doImport(rootDir);
        try {
            FileUtils.deleteDirectory(rootDir);
        } catch (IOException e) {
            log.warn("Couldn't delete the temporary directory " + rootDir, e);
        }
    }

    public void doImport( File f) throws ImportException {
        importFile(f);
        count =0;
    }

    /**
     * A path that is neither an .xml file nor a directory is ignored without error. So is a
     * directory holding neither imports nor fragments.
     */
    private void importFile( File f) throws ImportException {
        if (f.isFile() && f.getName().endsWith(".xml"))
        {
            importXml(f);
            count++;
        } else if (f.isDirectory() && f.exists()) {
            File importDir = new File(f,IMPORT_SUBDIRECTORY);
            File fragmentsDir = new File(f,FRAGMENTS_SUBDIRECTORY);
            // With both subdirectories present, only the fragment files referenced from the
            // imports XML are imported, each once because they are collected in a set. HashSet
            // order means they are not imported in directory order.
            if(importDir.exists() && fragmentsDir.exists()) {
            try {
                long start = System.currentTimeMillis();
                Set <File>xmls = getXmlFileSet(f);
                long elapsed = System.currentTimeMillis()-start;
                start = System.currentTimeMillis();
                for(File xml:xmls) {
                    importXml(xml);
                    count ++;
                }
                elapsed = System.currentTimeMillis() - start;
                log.info("Imported successfully " + xmls.size() + " BWMETA1 objects in " + elapsed + "ms");
            } catch (RESyntaxException e) {
                log.error("importFile()",e);
                throw new ImportException(e);
            } catch (IOException e) {
                log.error("importFile()",e);
                throw new ImportException(e);
            }

            }
            else {
                // With only fragments present, every .xml file under it is imported, recursively.
                if(fragmentsDir.exists()) {
                long start = System.currentTimeMillis();
                Iterator<File> xmls = FileUtils.iterateFiles(fragmentsDir,new String[]{"xml"},true);
                long elapsed = System.currentTimeMillis() - start;
                start = System.currentTimeMillis();
                while(xmls.hasNext()) {
                    importXml(xmls.next());
                    count ++;
                }
                log.info("importFile() creating iterator: " + elapsed + "ms, iterating time: "+(System.currentTimeMillis()-start)+"ms");
                log.info("Imported successfully " + count + "' BWMETA1 objects in " + elapsed +"ms");
            }
                else {
                    // With only imports present, the .xml files under imports are themselves
                    // imported.
                    if(importDir.exists()) {
                        Iterator<File> xmls = FileUtils.iterateFiles(importDir, new String[]{"xml"},true);
                        long start = System.currentTimeMillis();
                        while(xmls.hasNext()) {
                            importXml(xmls.next());
                            count ++;
                        }
                        long elapsed = System.currentTimeMillis()-start;
                        log.info("Imported successfully " + count + "' BWMETA1 objects in " + elapsed +"ms");
                    }
                }
            }

        }
    }

    /**
     * Reads every .xml file under imports as text and collects the fragment paths it mentions. A
     * path named in several files yields one File, since File equality compares paths.
     * RESyntaxException comes from compiling the pattern, and IOException from reading.
     */
    public Set<File> getXmlFileSet(File rootDirectory) throws RESyntaxException, IOException {
        Set<File> xmls= new HashSet<File>();
        File importDir = new File(rootDirectory,IMPORT_SUBDIRECTORY);
        RE pattern = new RE(xmlFilePattern);
        long start = System.currentTimeMillis();
        Iterator<File> imps = FileUtils.iterateFiles(importDir,new String[]{"xml"},true);
        long elapsed = System.currentTimeMillis() - start;
        while(imps.hasNext()) {
            String text = FileUtils.readFileToString(imps.next());
            xmls.addAll(findMatchingFiles(text,pattern,rootDirectory));
        }

        return xmls;
    }

    private static List<File> findMatchingFiles(String text, RE pattern, File rootDir) {
        List<File> files = new ArrayList<File>();
        CharacterIterator iterator = new StringCharacterIterator(text);
        int start, end;
        end = 0;
        // Each search starts where the previous match ended, so matches never overlap. For the
        // text "a fragments1.xml b fragments2.xml" the loop yields fragments1.xml, then
        // fragments2.xml, then stops.
        while(pattern.match(iterator, end)) {
            // Paren 0 is the whole match.
            start = pattern.getParenStart(0);
            end = pattern.getParenEnd(0);
            String url = iterator.substring(start, end);
            files.add(new File(rootDir,url));
        }
        return files;
    }

}
