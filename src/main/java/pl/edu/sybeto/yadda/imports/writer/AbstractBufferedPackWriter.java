package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.InputStreamSource;

/**
 * Super class with common repository writer functionality.
 * 
 */
public abstract class AbstractBufferedPackWriter {
    
    /**
     * Pack files are written as fragments/element/import-NNNN.xml inside the pack directory.
     */
    private static final String IMPORT_FILE_PREFIX = "import-";
    private static final String IMPORT_FILE_SUFFIX = ".xml";
    private static final String META_DIR_PREFIX = "fragments/element/";
    
    protected BwmetaPackWriter packWriter;
    protected File packDirectory;
    /**
     * Stays -1 until setPackSize is called.
     */
    protected int packSize = -1;
    
    protected int packCount = 0;
    
    
    /**
     * The pack number is zero-padded to four digits, e.g. packCount 7 gives import-0007.xml; from
     * 10000 the number simply grows wider.
     */
    protected File getBwmetaPackFile() {
        
        String packNumberStr = String.format("%04d", packCount);
        
        if (!new File(packDirectory, META_DIR_PREFIX).exists()) {
            new File(packDirectory, META_DIR_PREFIX).mkdirs();
        }
        
        return new File(packDirectory, META_DIR_PREFIX + IMPORT_FILE_PREFIX + packNumberStr + IMPORT_FILE_SUFFIX);
        
    }
    
    /**
     * Copies content to pack directory.
     * @param contentName Name of content directory. 
     * @param source Source of data to be written.
     * @throws PackWriterException If an error occurs.
     */
    public void copyContentToPackDir(String contentName, InputStreamSource source) throws PackWriterException {
        
        // Parent directories are created so contentName may contain subdirectories.
        if (!new File(packDirectory, contentName).getParentFile().exists()) {
            new File(packDirectory, contentName).getParentFile().mkdirs();
        }
        
        try {
            FileUtils.copyInputStreamToFile(source.getInputStream(), new File(packDirectory, contentName));
        } catch (IOException ex) {
            throw new PackWriterException(ex);
        }
        
    }

    /**
     * @return the packWriter
     */
    public BwmetaPackWriter getPackWriter() {
        return packWriter;
    }
    
    /**
     * @param packWriter the packWriter to set
     */
    public void setPackWriter(BwmetaPackWriter packWriter) {
        this.packWriter = packWriter;
    }
    
    /**
     * @return the packDirectory
     */
    public File getPackDirectory() {
        return packDirectory;
    }
    
    /**
     * @param packDirectory the packDirectory to set
     * @throws PackWriterException
     */
    public void setPackDirectory(File packDirectory) throws PackWriterException {
        
        // Only validates here; a missing directory is accepted and created later, at the first
        // flush.
        checkOutputDirectory(packDirectory, false);
        
        this.packDirectory = packDirectory;
        
    }
    
    /**
     * Checks output directory parameters
     * @param packDir
     * @param create 
     * @throws PackWriterException 
     */
    protected void checkOutputDirectory(File packDir, boolean create) throws PackWriterException {
        
        // An existing path that is not a directory is always rejected; a missing one is created
        // only when create is true.
        if (packDir.exists() && !packDir.isDirectory()) {
            throw new PackWriterException("'" + packDir.getAbsolutePath() + " is not a directory");
        }
        if (create && !packDir.exists()) {
            if (!packDir.mkdirs()) {
                throw new PackWriterException("Directory '" + packDir.getAbsolutePath() + "' does not exist and could not be created");
            }
        }
    }


    /**
     * @return the packSize
     */
    public int getPackSize() {
        return packSize;
    }

    /**
     * @param packSize the packSize to set
     */
    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }


}
