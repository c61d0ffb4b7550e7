package pl.edu.sybeto.yadda.tools;

import java.io.File;
import java.util.Collection;

/**
 * Loads a pack (a zip, tar or tgz file in the layout the pack creators write) into the library's
 * services.
 */
public interface IImporter {

    /**
     * What to do with an object of the pack that is already stored.
     */
    enum OverwriteMode {
        /** store it again */
        ALWAYS,
        /** store it again unless the stored version is higher */
        IF_OLDER,
        /** store it again only when it is a leaf (for example an article, not its journal or year) */
        ONLY_LOW_LEVELS,
        /** keep the stored one */
        NEVER
    }

    /**
     * Loads the pack.
     *
     * @param pack the pack file
     * @param tags tags given to every stored object, may be null
     */
    void process(File pack, Collection<String> tags) throws Exception;
}
