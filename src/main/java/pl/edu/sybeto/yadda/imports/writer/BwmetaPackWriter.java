package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;
import java.io.Writer;
import java.util.Collection;

import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * Writes pack with bwmeta fragments corresponding to entities to file or stream.
 * 
 */
public interface BwmetaPackWriter {
    /**
     * Writes pack with bwmeta entities.
     * @param writer Bwmeta writer
     * @param objects List of objects to write
     * @throws PackWriterException If an error occurs
     */
    public void writePack(Writer writer, Collection<? extends IExportableEntity> ... objects) throws PackWriterException;
    
    /**
     * Writes pack with bwmeta entities.
     * @param file File, where the pack should be written
     * @param objects List of objects to write
     * @throws PackWriterException If an error occurs
     */
    public void writePack(File file, Collection<? extends IExportableEntity> ... objects) throws PackWriterException;
    
    /**
     * Writes pack with an arbitrary xml document
     * @param file File, where the pack should be written
     * @param objects List of strings containing the xml data
     * @throws PackWriterException If an error occurs
     */
    public void writePack(File file, Collection<String> objects) throws PackWriterException;   
}
