/*
 * Collects the elements an import adds and passes them to the processor in batches: a batch goes
 * out when the buffer reaches bufferSize or when flush is called, and the processor receives a
 * copy of the buffer before the buffer is cleared. The map from identifying strings to bwmeta ids
 * lasts for the whole run, because flush never touches it. A processor must be set before the
 * first flush that has elements.
 */
package pl.edu.sybeto.yadda.imports.export.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.ImportProcessor;
import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * Import context that keeps added elements in a buffer and hands them to its processor on flush,
 * or as soon as the buffer holds bufferSize elements.
 */
public class BufferedImportContext implements ImportContext {

    private Properties config = new Properties();

    private String collectionId;

    private ImportProcessor processor;

    /**
     * Kept across flushes, so an id mapped while parsing one batch can still be looked up in later
     * ones.
     */
    private final Map<String, String> idMap;

    private final int bufferSize;

    private final List<Element> buffer;

    /**
     * @param idMapSize expected number of identifying strings
     * @param bufferSize number of elements that makes the buffer flush
     */
    public BufferedImportContext(int idMapSize, int bufferSize) {
        // idMapSize is only the initial capacity of the map, not a limit on how many strings it
        // can hold.
        this.idMap = new HashMap<String, String>(idMapSize);
        this.bufferSize = bufferSize;
        this.buffer = new ArrayList<Element>(bufferSize);
    }

    @Override
    public Properties getConfig() {
        return config;
    }

    @Override
    public void setConfig(Properties config) {
        this.config = config;
    }

    @Override
    public String getCollectionId() {
        return collectionId;
    }

    @Override
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public ImportProcessor getProcessor() {
        return processor;
    }

    @Override
    public void setProcessor(ImportProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void addObject(Element element) throws ImportException {
        buffer.add(element);
        // With bufferSize 100, the 100th add flushes all 100 elements. A bufferSize of 0 or less
        // makes every add flush.
        if (buffer.size() >= bufferSize) {
            flush();
        }
    }

    @Override
    public List<Element> getObjects() {
        // Returns the live buffer rather than a copy, so a list obtained here is emptied by the
        // next flush.
        return buffer;
    }

    @Override
    public String getBwmetaIdForString(String str) {
        return idMap.get(str);
    }

    @Override
    public void mapStringToBwmetaId(String str, String bwmetaId) {
        idMap.put(str, bwmetaId);
    }

    @Override
    public void flush() throws ImportException {
        // An empty flush returns before the processor check, so a context with no processor can
        // still be flushed while it holds nothing.
        if (buffer.isEmpty()) {
            return;
        }
        if (processor == null) {
            throw new ImportException("No processor set in the import context");
        }
        // The processor gets a copy because the buffer is cleared on the next line. The buffer is
        // cleared only if process returns normally; if process throws, the elements stay and the
        // next flush sends them again.
        processor.process(this, new ArrayList<Element>(buffer));
        buffer.clear();
    }
}
