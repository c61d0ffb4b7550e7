package pl.edu.sybeto.yadda.imports.commons;

import java.io.Serializable;
import java.util.Date;

/**
 * Source of metadata parts for an import. A pack creator reads it sequentially: the first batch is
 * asked for by date range, every following one by the resumption token of the previous batch.
 */
public interface IMetadataSource {

    /**
     * @return true when {@link #getData(String)} can fetch a single part by its id
     */
    public boolean isRandomAccessSupported();

    /**
     * @return true when the source can be read batch after batch
     */
    public boolean isSequentialAccessSupported();

    /**
     * @param id id of the part
     * @return the part with that id, or null when it is unknown
     */
    public MetadataPart getData(String id);

    /**
     * Starts a sequential read.
     *
     * @param from lower bound of the modification date, null for none
     * @param to upper bound of the modification date, null for none
     * @return the first batch; its resumption token is null when nothing follows
     */
    public DataBatch<MetadataPart> getBatch(Date from, Date to);

    /**
     * Continues a sequential read.
     *
     * @param resumptionToken token of the previous batch
     * @return the next batch, or null when the read is over
     */
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken);

    /**
     * @return true when the source attaches the content descriptions to the elements itself, so
     *         a pack creator only writes the bytes of the files
     */
    public boolean doKnowsAboutFiles();
}
