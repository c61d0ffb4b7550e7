package pl.edu.sybeto.yadda.imports.commons;

import java.io.Serializable;
import java.util.Date;

/**
 * Source of the content files (full texts, images) that belong to the metadata parts of an import.
 * A part's files are asked for by the id of its metadata part.
 */
public interface IContentSource {

    /**
     * @return true when {@link #getData(String)} is supported
     */
    public boolean isRandomAccessSupported();

    /**
     * @return true when the source can be read batch after batch
     */
    public boolean isSequentialAccessSupported();

    /**
     * @param id id of the metadata part the content belongs to
     * @return the content, or null when there is none
     */
    public ContentPart getData(String id);

    /**
     * Starts a sequential read.
     *
     * @param from lower bound of the modification date, null for none
     * @param to upper bound of the modification date, null for none
     * @return the first batch
     */
    public DataBatch<ContentPart> getBatch(Date from, Date to);

    /**
     * Continues a sequential read.
     *
     * @param resumptionToken token of the previous batch
     * @return the next batch, or null when the read is over
     */
    public DataBatch<ContentPart> getBatch(Serializable resumptionToken);
}
