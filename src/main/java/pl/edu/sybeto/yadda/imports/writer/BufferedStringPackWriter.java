/*
 * Collects strings and writes them through packWriter as packs of XML, each into the next-numbered
 * file from getBwmetaPackFile, as soon as the buffer reaches packSize. setPackSize must be called
 * before write, because it creates the buffer.
 */
package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BufferedStringPackWriter extends AbstractBufferedPackWriter {

    private static final Logger log = LoggerFactory.getLogger(BufferedStringPackWriter.class);
    
    private List<String> currentPackObjects;


    public void write(String object) throws PackWriterException {
        currentPackObjects.add(object);
        
        // The buffer is flushed after the add, so each automatic pack holds exactly packSize
        // strings; any leftover strings need an explicit flushPack call.
        if (currentPackObjects.size() >= this.packSize) {
            flushPack();
        }
    }

    public void flushPack() throws PackWriterException {
        if (currentPackObjects.isEmpty()) {
            log.warn("Current pack element is empty during flush!");
        } else {
            checkOutputDirectory(packDirectory, true);

            File file = getBwmetaPackFile();

            //write pack of bwmeta objects
            packWriter.writePack(file, currentPackObjects);
            log.info("Bwmeta pack containing " + currentPackObjects.size() + " objects has been written to file " + file.getAbsolutePath());

            currentPackObjects.clear();
            // packCount is raised only after a write, so the next pack goes to the next-numbered
            // file.
            packCount++;
        }
    }

    @Override
    public void setPackSize(int packSize) {
        super.setPackSize(packSize);
        currentPackObjects = new ArrayList<String>(packSize);
    }
}
