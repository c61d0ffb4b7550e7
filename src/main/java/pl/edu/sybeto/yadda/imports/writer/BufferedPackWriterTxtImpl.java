/*
 * Writes each distinct basic element as its own UTF-8 text file holding its default name, default
 * description and keywords. The files go into numbered subdirectories of the pack directory, 100
 * files per directory. Elements whose ext id has already been seen are skipped. write(IExtId) and
 * flushPack do nothing, so files are written at once, other entities are not stored, and the flush
 * flag is only held.
 */
package pl.edu.sybeto.yadda.imports.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExtId;
import pl.edu.sybeto.yadda.repo.model.Keyword;
import pl.edu.sybeto.yadda.repo.model.ModelUtils;

/**
 * Text writer. Each basic element is written as a separate text file
 * (name, description and keywords), 100 files per directory. Other
 * entities are ignored.
 * 
 */

public class BufferedPackWriterTxtImpl extends AbstractBufferedPackWriter implements
        BufferedPackWriter {

    private static final Logger log = LoggerFactory.getLogger(BufferedPackWriterTxtImpl.class);
    private boolean flushOnlyOnBasicElements = false;
    /**
     * Holds the ext ids of every element accepted so far by this writer, not only those of the
     * current directory.
     */
    private Set<String> globalExtids = new HashSet<String>(1500);
    
    /**
     * The number of elements accepted so far; it sets both the directory and the file number.
     */
    private int counter = 0;
    private File currentDir = null;

    @Override
    public void writeBasicElement(Element element, String boundaryParentExtid) throws PackWriterException {
        //if element is in pack, ignore
        if (globalExtids.contains(element.getExtId())) {
            return;
        }
        
        globalExtids.add(element.getExtId());
        
        // The post-increment tests the count before this element, so a new directory starts at
        // elements 1, 101, 201 and so on. E.g. the 101st element finds counter 100, makes
        // directory "001", and is written as "article-0101.txt".
        if (counter++ % 100 == 0) {
            //create a new directory
            currentDir = new File(packDirectory, String.format("%03d", (counter - 1) / 100));
            currentDir.mkdirs();
        }
        
        //now write the text
        try {
            // The file number is the global counter and is not reset in each new directory.
            File file = new File(currentDir, "article-" + String.format("%04d", counter) + ".txt");
            log.debug("Writing file " + file.getName() + "...");
            // The ext id is already recorded above, so an element whose write failed is skipped if
            // it is passed in again.
            write(element, file);
        } catch (Exception e) {
            throw new PackWriterException("Error while writing element", e);
        }
        
    }

    @Override
    public void write(IExtId object) throws PackWriterException {
    }

    @Override
    public void flushPack() throws PackWriterException {
        
    }

    /**
     * @return the flushOnlyOnBasicElements
     */
    @Override
    public boolean isFlushOnlyOnBasicElements() {
        return flushOnlyOnBasicElements;
    }

    /**
     * @param flushOnlyOnBasicElements the flushOnlyOnBasicElements to set
     */
    @Override
    public void setFlushOnlyOnBasicElements(boolean flushOnlyOnBasicElements) {
        this.flushOnlyOnBasicElements = flushOnlyOnBasicElements;
    }
    
    private void write(Element element, File file) throws Exception {
        
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
        
        // The name and the description are each followed by a blank line only when they are not
        // blank. Keywords go one per line, followed by a final empty line.
        String str = ModelUtils.getDefaultNameString(element);
        if (!Utils.blankStr(str)) {
            writer.write(str);
            writer.newLine();
            writer.newLine();
        }
        
        str = ModelUtils.getDefaultDescriptionString(element);
        if (!Utils.blankStr(str)) {
            writer.write(str);
            writer.newLine();
            writer.newLine();
        }
        
        Set<Keyword> keywords = element.getKeywordSet();
        for (Keyword k : keywords) {
            writer.write(k.getText());
            writer.newLine();
        }
        writer.newLine();
        
        writer.flush();
        writer.close();
        
    }

}
