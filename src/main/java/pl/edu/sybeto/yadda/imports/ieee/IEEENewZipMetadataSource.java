/*
 * Supplies the metadata of one new-layout IEEE zip archive as a single batch, reading it through
 * Commons VFS. getBatch with both dates null opens the zip and, for each folder two levels down,
 * tries the parsers in array order. The first non-null result becomes the whole payload and the
 * scan stops. Each FileObject opened here goes into the caller's fileToCloseList. The batch
 * carries a null resumption token, and getBatch with a token always returns an empty batch.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;

public class IEEENewZipMetadataSource implements IMetadataSource{

    private static final Logger log = LoggerFactory.getLogger(IEEENewZipMetadataSource.class);

    int batchSize=256;

    String zip;

    /**
     * Shared with the parsers. The archive root resolved here is added to it, but nothing in this
     * class closes it.
     */
    List<FileObject> fileToCloseList;

    IEEEMetadataDirParser[] parsers;

    public IEEENewZipMetadataSource(IEEEMetadataDirParser[] parsers, String zip, List<FileObject> fileToCloseList) {
        this.parsers = parsers;
        this.zip = zip;
        this.fileToCloseList = fileToCloseList;
    }

    @Override
    public boolean isRandomAccessSupported() {
      return false;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        return true;
    }




    @Override
    public MetadataPart getData(String id) {
        throw new UnsupportedOperationException("Would not be supproted - coulndn't det just one element");
    }

    /**
     * Returns true on every path, including a missing zip and a VFS error, so the result does not
     * tell whether parts were added. A missing zip leaves parts empty.
     */
    protected boolean processIEEEZipIfPossible(ArrayList<MetadataPart> parts ){

        if(new File(zip).exists()){
            try {
            FileSystemManager manager  = VFS.getManager();
            FileObject fo=manager.resolveFile("zip://" + zip);
                fileToCloseList.add(fo);
           FileObject[] children=fo.getChildren();

                for (FileObject f1 : children) {
                    System.out.println("Next children: "+f1.getURL());
                    if(f1.getType()==FileType.FOLDER){
                        for(FileObject f2 : f1.getChildren())
                            if(f2.getType()==FileType.FOLDER){
                                for(IEEEMetadataDirParser parser : parsers){
                                    List<MetadataPart> parsedParts=parser.parseMetadataDir(f2, f2, fileToCloseList);
                                    if(parsedParts!=null){
                                        parts.addAll(parsedParts);

                                        // Stops at the first folder any parser accepts, so later
                                        // folders are not examined.
                                        return true;
                                    }
                                }

                            }
                    }

                }
            } catch (FileSystemException e) {
                log.error("Zip: "+zip, e );
            }
            return true;

        }else
            return true;

    }

    @Override
    public DataBatch<MetadataPart> getBatch(Date from, Date to) {
        if(zip==null)
            throw new NullPointerException("Root directory is null");
        // Both dates null is the only supported request; any date range throws.
        if(from==null&&to==null){
            ArrayList<MetadataPart> processed=new ArrayList<MetadataPart>();
            this.processIEEEZipIfPossible(processed);
            DataBatch<MetadataPart> batch= new DataBatch<MetadataPart>();
            batch.setResumptionToken(null);
            batch.setPayload(processed);
            return batch;
        }else
            //TODO: implementacja uwzgledniajaca date ZIP'a..
            throw new UnsupportedOperationException("Date ranges are not supported");
    }

    @Override
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
        ArrayList<MetadataPart> processed=new ArrayList<MetadataPart>();
        DataBatch<MetadataPart> batch= new DataBatch<MetadataPart>();
        batch.setPayload(processed);
        batch.setResumptionToken(null);
        return batch;

    }

    @Override
    public boolean doKnowsAboutFiles() {
        return true;
    }
}
