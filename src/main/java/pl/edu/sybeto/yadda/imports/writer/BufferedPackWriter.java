package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;

import org.springframework.core.io.InputStreamSource;

import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExtId;

/**
 * Interface allows to write entities to bwmeta or extra files. 
 *
 */
public interface BufferedPackWriter {
    
    /**
     * Writes basic element to bwmeta pack
     * @param element to write (cannot be null)
     * @param boundaryParentExtid extid of parent which will be used as boundary 
     *          in case of not perfectly filled pack. If the parent extid changes,
     *          then earlier flush is done. It is assumed, that parentExtid for
     *          this element is unique. If akin elements have different parents
     *          extids, then flush may occur earlier.
     * @throws PackWriterException  In case of error during flush.
     */
    public void writeBasicElement(Element element, String boundaryParentExtid) throws PackWriterException;
    
    /**
     * Writes a new element (even not basic) to bwmeta file
     * @param obj Element to write (cannot be null).
     * @throws PackWriterException  In case of error during flush.
     */
    public void write(IExtId obj) throws PackWriterException;
    
    /**
     * Flushes current pack to bwmeta file
     * @throws PackWriterException if flush fails (i.e. can not create dirs of files to write to)
     */
    public void flushPack() throws PackWriterException;
    
    /**
     * @return true if current entity pack is flushed only on basic element benchmark
     */
    public boolean isFlushOnlyOnBasicElements();

    /**
     * Set true to force flushing current entity pack only on basic element benchmark
     * @param flushOnlyOnBasicElements to set
     */
    public void setFlushOnlyOnBasicElements(boolean flushOnlyOnBasicElements);

    /**
     * Sets the max number of entities in a pack
     * @param packSize int size of a pack determining which is flushed
     */
    public void setPackSize(int packSize);
    
    /**
     * Sets pack directory
     * @param packDirectory for sets packe directory
     * @throws PackWriterException
     */
    public void setPackDirectory(File packDirectory) throws PackWriterException ;
    
    /**
     * Copies content to pack directory.
     * @param contentName Name of content directory. 
     * @param source Source of data to be written.
     * @throws PackWriterException If an error occurs.
     */
    public void copyContentToPackDir(String contentName, InputStreamSource source) throws PackWriterException ;

    
}
