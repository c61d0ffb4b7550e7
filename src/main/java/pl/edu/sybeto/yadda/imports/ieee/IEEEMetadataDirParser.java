package pl.edu.sybeto.yadda.imports.ieee;

import java.util.List;

import org.apache.commons.vfs.FileObject;

import pl.edu.sybeto.yadda.imports.commons.MetadataPart;

/**
 * Parser of one directory of IEEE metadata files.
 */
public interface IEEEMetadataDirParser {

    /**
     * Parses the metadata files of a directory.
     *
     * @param dir directory holding the metadata files
     * @param top directory against which the article files are looked up
     * @param toClose list to which the file objects opened here are added, to be closed by the
     *        caller once the pack is written
     * @return the parts read, or null when this parser finds nothing it can read in the directory
     */
    public List<MetadataPart> parseMetadataDir(FileObject dir, FileObject top, List<FileObject> toClose);

    /**
     * @return the number of parsed articles whose files were found, over all calls so far
     */
    public int getParsedElementsWithPDFsNumber();
}
