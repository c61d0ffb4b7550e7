/*
 * Collects the .xml files lying directly in a directory, with the extension matched in any case,
 * and parses each one with dom4j without fetching the DTDs the files name. Each document goes to a
 * ToplevelParser taken from the factory, which is also given the content source, and every
 * MetadataPart it returns is gathered into one list. After each part, a lookup by the part's id in
 * that content source adds to a count of parts with content, and this count is kept across calls.
 * The method returns null when the directory cannot be listed or holds no xml file. A file that
 * fails to parse is logged and skipped, so the returned list may be empty.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ToplevelParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ToplevelParserFactory;

/**
 * Reads the IEEE publication XML files (root <code>publication</code>) lying directly in a
 * directory. Article files found on the way are put into the content source.
 */
public class IEEEMetadataDirNewParser implements IEEEMetadataDirParser {

    private static final Logger log = LoggerFactory.getLogger(IEEEMetadataDirNewParser.class);

    ElsevierContentSource contentSource;

    ToplevelParserFactory toplevelParserFactory;

    /**
     * Never reset, so it counts over every directory this parser has read.
     */
    int parsedElementsWithPDFs = 0;

    public IEEEMetadataDirNewParser(ElsevierContentSource contentSource, ToplevelParserFactory toplevelParserFactory) {
        this.contentSource = contentSource;
        this.toplevelParserFactory = toplevelParserFactory;
    }

    @Override
    public List<MetadataPart> parseMetadataDir(FileObject dir, FileObject top, List<FileObject> toClose) {
        List<FileObject> xmls = new ArrayList<FileObject>();
        try {
            // Only direct children are listed; subdirectories are not entered here.
            for (FileObject f : dir.getChildren())
                if (f.getType() == FileType.FILE && f.getName().getBaseName().toLowerCase().endsWith(".xml"))
                    xmls.add(f);
        } catch (FileSystemException e) {
            log.error("Cannot list " + dir, e);
            // Null rather than an empty list signals to the caller that this parser found nothing
            // it can read in the directory.
            return null;
        }
        if (xmls.isEmpty())
            return null;

        // A fresh ToplevelParser is obtained for each directory and reused for all of that
        // directory's files.
        ToplevelParser parser = toplevelParserFactory.getTopLevelParser();
        List<MetadataPart> parts = new ArrayList<MetadataPart>();
        for (FileObject xml : xmls) {
            // The file is added to the close list before it is read, so it is still closed later
            // if parsing it fails.
            toClose.add(xml);
            try {
                InputStream is = xml.getContent().getInputStream();
                Document document;
                try {
                    // The file's URI is passed as the system id, which serves as the base for
                    // resolving any relative references in the document.
                    document = newReader().read(is, xml.getName().getURI());
                } finally {
                    is.close();
                }
                for (MetadataPart part : parser.parseDocument(document, top, contentSource)) {
                    parts.add(part);
                    // Counts the part only when the content source holds content under its id; the
                    // content source keeps entries between calls, so an id registered earlier also
                    // counts.
                    if (contentSource.getData(part.getId()) != null)
                        parsedElementsWithPDFs++;
                }
            } catch (Exception e) {
                // Parts already taken from earlier files stay in the list.
                log.error("Cannot parse " + xml, e);
            }
        }
        return parts;
    }

    /**
     * A reader that does not fetch the DTD named by the files.
     */
    private static SAXReader newReader() {
        // false makes the reader non-validating, so the DTD is not needed for validation.
        SAXReader reader = new SAXReader(false);
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // An empty input source stands in for every external entity, so the DTD named in a
                // DOCTYPE is never fetched.
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    @Override
    public int getParsedElementsWithPDFsNumber() {
        return parsedElementsWithPDFs;
    }
}
