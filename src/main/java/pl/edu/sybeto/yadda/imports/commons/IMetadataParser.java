package pl.edu.sybeto.yadda.imports.commons;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.common.YaddaException;

/**
 * Abstract metadata parser -- responsible for parsing metadata and providing ready-made
 * {@link YExportable} objects.
 *
 */

public interface IMetadataParser 
{
    /**
     * 
     * @param is {@link InputStream} object with metadata
     * @param properties configuration flags
     * @return list of {@link YExportable} objects
     * @throws YaddaException errors in the input or hierarchy of elements
     */
    public List<YExportable> parse(InputStream is,  Properties properties) throws YaddaException;


 

    /**
     * The same as {@link #parse(InputStream, Properties)} but handle {@link String}.
     *
     * @see #parse(InputStream, Properties)
     */
    public List<YExportable> parse(String xml, Properties properties) throws YaddaException;

    /**
     * The same as {@link #parse(InputStream, Properties)} but handle {@link Reader}.
     *
     * @see #parse(InputStream, Properties)
     */
    public List<YExportable> parse(Reader r, Properties properties) throws YaddaException;

}
