package pl.edu.sybeto.yadda.imports.commons;

import java.util.List;

import pl.edu.sybeto.yadda.imports.ImportException;

/**
 * Creates packs from a metadata source and an optional content source.
 */
public interface IPackCreator {

    /**
     * Reads the whole metadata source and writes the packs.
     */
    public void process() throws ImportException;

    /**
     * Asks a running {@link #process()} to stop after the part in progress.
     */
    public void abort();

    /**
     * Listeners are called in the order they were added, on the thread running process().
     */
    public void addProgressListener(IProgressListener listener);

    public List<IProgressListener> getProgressListeners();

    /**
     * Optional. Without it, only an element content source supplies files.
     */
    public void setContentSource(IContentSource contentSource);

    public void setMetadataSource(IMetadataSource metadataSource);
}
