package pl.edu.sybeto.yadda.imports.export;

import java.util.List;
import java.util.Properties;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * State of one import run: its configuration, the collection the elements go to, the map from
 * identifying strings to the bwmeta ids already given, and the elements parsed but not yet handed
 * to the processor.
 */
public interface ImportContext {

    Properties getConfig();

    void setConfig(Properties config);

    /**
     * May be empty; then GenericParser.addEntityLevel leaves elements outside any collection.
     */
    String getCollectionId();

    void setCollectionId(String collectionId);

    ImportProcessor getProcessor();

    void setProcessor(ImportProcessor processor);

    /**
     * Adds a parsed element; it reaches the processor at the next {@link #flush()}.
     */
    void addObject(Element element) throws ImportException;

    /**
     * @return the elements added since the last flush
     */
    List<Element> getObjects();

    /**
     * @return the bwmeta id mapped to the string, or null
     */
    String getBwmetaIdForString(String str);

    /**
     * Lets later elements with the same identifying string reuse the id instead of looking it up
     * again.
     */
    void mapStringToBwmetaId(String str, String bwmetaId);

    /**
     * Hands the elements added so far to the processor.
     */
    void flush() throws ImportException;
}
