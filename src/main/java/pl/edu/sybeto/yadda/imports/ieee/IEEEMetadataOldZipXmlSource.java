package pl.edu.sybeto.yadda.imports.ieee;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;

import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;

/**
 * Metadata source over an IEEE zip of the old layout: the zip holds only the publication XML files
 * (in its root or in its directories), the article PDFs lie in a directory outside it. Each
 * directory of the zip makes one batch.
 */
public class IEEEMetadataOldZipXmlSource extends IEEEMetadataClassicalSource implements IMetadataSource {

    File pdfDir;

    public IEEEMetadataOldZipXmlSource(IEEEMetadataDirParser[] parsers, String zip, File pdfDir, ArrayList<FileObject> fileToCloseList) {
        super(parsers, zip, fileToCloseList);
        this.pdfDir = pdfDir;
    }

    @Override
    protected FileObject resolveMetadataRoot() throws FileSystemException {
        // The Commons VFS zip scheme opens the archive itself as the root. The zip root and each
        // directory inside it become batches.
        FileObject fo = VFS.getManager().resolveFile("zip://" + new File(dir).getAbsolutePath());
        fileToCloseList.add(fo);
        return fo;
    }

    @Override
    protected FileObject resolveTopDir() throws FileSystemException {
        // Article files are looked up only in pdfDir, with no lower- or upper-case fallback.
        return resolve(pdfDir);
    }
}
