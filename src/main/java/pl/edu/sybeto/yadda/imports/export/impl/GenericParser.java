package pl.edu.sybeto.yadda.imports.export.impl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.idservice.IdService;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;
import pl.edu.sybeto.yadda.repo.model.builder.DescriptableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

/**
 * Base of the import parsers: walks the input directory and parses each file whose name ends
 * with importFileSuffix into the import context, and gives the elements their bwmeta ids.
 * Subclasses set elementIdPrefix, importFileSuffix and importNamePrefix.
 */
public abstract class GenericParser {

    private static final Logger log = LoggerFactory.getLogger(GenericParser.class);

    /** Level of an element's membership in a collection. */
    static final String COLLECTION_LEVEL = "bwmeta1.level.hierarchy_Collection";

    /** Hierarchy of that level. */
    static final String COLLECTION_HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Collection";

    protected String elementIdPrefix;

    protected String importFileSuffix;

    /**
     * Joined to the log text with no separator, so any space between the two belongs in the value
     * itself.
     */
    protected String importNamePrefix;

    /** Ids given by earlier imports; set through Spring. */
    protected IdService idService;

    /**
     * Created on first use. A failed creation leaves it null, so creation is tried again on the
     * next call.
     */
    private LanguageIdentifierBean languageIdentifier;

    /**
     * Parses one input file into the context.
     */
    protected abstract void doParseFile(File file, ImportContext context) throws ImportException;

    protected void beforeParsing(ImportContext context) throws ImportException {
        log.info(importNamePrefix + "started (collection " + context.getCollectionId() + ")");
    }

    /**
     * Flushes what the last file left in the context.
     */
    protected void afterParsing(ImportContext context) throws ImportException {
        // Also serves as the closing flush of the whole tree, since parse calls this after the
        // last file.
        context.flush();
        log.info(importNamePrefix + "parsed");
    }

    /**
     * Parses the file, or every file under the directory (in name order, recursively) whose name
     * ends with importFileSuffix.
     */
    public void parse(File file, ImportContext context) throws ImportException {
        beforeParsing(context);
        parseTree(file, context);
        afterParsing(context);
    }

    private void parseTree(File file, ImportContext context) throws ImportException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Sorting fixes the parse order across runs, because listFiles returns files in no set
            // order.
            Arrays.sort(files);
            for (File f : files) {
                parseTree(f, context);
            }
        } else if (file.getName().toLowerCase().endsWith(importFileSuffix.toLowerCase())) {
            log.info("Parsing file " + file.getAbsolutePath());
            doParseFile(file, context);
        }
    }

    /**
     * @return the ISO 639-1 code of the text's language, or null when it can't be told
     */
    protected String getTextLang(String text) {
        // Blank text is never passed to the identifier.
        if (Utils.blankStr(text)) {
            return null;
        }
        if (languageIdentifier == null) {
            try {
                languageIdentifier = new LanguageIdentifierBean();
            } catch (Exception e) {
                log.error("Could not create the language identifier", e);
                return null;
            }
        }
        String lang = languageIdentifier.classify(text);
        // The identifier's UNKNOWN answer is turned into null, the same result as for blank text.
        return LanguageIdentifierBean.UNKNOWN.equals(lang) ? null : lang;
    }

    /**
     * @return the bwmeta id the id service holds for the string; when it holds none, a new id:
     *         the prefix followed by a name-based UUID of the string (the same string gives the
     *         same id in every run)
     */
    protected String findBwmetaId(String str, String type, String prefix) throws ImportException {
        // Without an id service, every id is generated.
        if (idService != null) {
            List<String> ids = idService.get(type, str, "bwmeta");
            if (!Utils.emptyCollection(ids)) {
                // When the service holds several ids for the string, only the first one is used.
                return ids.get(0);
            }
        }
        try {
            // nameUUIDFromBytes builds a version 3 (MD5-based) UUID, so the same string always
            // gives the same id. For example, prefix "x" and a given string always give "x"
            // followed by the same 36-character UUID.
            return prefix + UUID.nameUUIDFromBytes(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ImportException("UTF-8 not supported", e);
        }
    }

    /**
     * Creates an element of a higher hierarchy level (journal, year, ...) named name, at the level
     * under the parent.
     */
    protected Element createHigherLevelElement(String key, String type, String idPrefix, String name,
            String lang, String level, String parentId) throws ImportException {
        Element e = new Element();
        // The id comes from key, not from name, so two elements with the same key and type get the
        // same id.
        e.setExtId(findBwmetaId(key, type, idPrefix));
        e.setLangs(lang);
        DescriptableBuilder.setDefaultName(e, Utils.nvl(name), lang);
        ElementBuilder.addLevel(e, level, parentId);
        return e;
    }

    /**
     * Puts the element into the context's collection (nothing when the context has none).
     */
    protected void addEntityLevel(Element element, ImportContext context) {
        if (Utils.emptyStr(context.getCollectionId())) {
            return;
        }
        ElementLevel level = new ElementLevel(COLLECTION_LEVEL, context.getCollectionId());
        level.setHierarchyExtId(COLLECTION_HIERARCHY);
        element.addLevel(level);
    }

    public void setIdService(IdService idService) {
        this.idService = idService;
    }
}
