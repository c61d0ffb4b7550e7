package pl.edu.sybeto.yadda.imports.baztech.citations;

import java.io.File;
import java.util.List;

/**
 * Provides citations for articles loaded from file
 */
public interface CitationsProvider {

    /**
     * Loads citations from a single .txt file or, recursively, from a directory tree; must be
     * called before getCitations returns anything.
     */
    public void prepareCitations(File path) throws Exception;

    /**
     * Return citations for given baztech article
     * @param baztechId
     * @param articlePublicationTitle
     * @return list with citations
     */
    public List<String> getCitations(String baztechId, String articlePublicationTitle);
}
